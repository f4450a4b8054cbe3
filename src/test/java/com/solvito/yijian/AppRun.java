package com.solvito.yijian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/** Drives the app in Robolectric as a user would: from the launcher intent, following each started activity. */
public class AppRun {
	public Activity current;
	final ArrayDeque<Activity> back = new ArrayDeque<Activity>();
	final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	public static AppRun launch() throws Exception {
		StubServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		AppRun run = new AppRun();
		run.current = run.start(main);
		return run;
	}

	Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** Lets the app run for ms of app time (real time too, for server calls), following started and finished activities (the one left stops, and restarts on return with the result of the screen it started). */
	public Activity run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				if (!current.isFinishing()) {
					back.push(current);
					controllers.get(current).pause().stop();
				} else if (!back.isEmpty()) {
					back.push(current); // finished, it still owes its result to the screen below it
				}
				requests.put(current = start(next.intent), next.intent);
			} else if (current.isFinishing() && !back.isEmpty()) {
				Activity done = current;
				current = back.pop();
				while (current.isFinishing() && !back.isEmpty()) {
					done = current;
					current = back.pop();
				}
				controllers.get(current).restart();
				shadowOf(current).receiveResult(requests.get(done), shadowOf(done).getResultCode(),
						shadowOf(done).getResultIntent());
				controllers.get(current).resume();
			}
		}
		return current;
	}

	/** On the login screen: types the user and password into its fields and presses its button. */
	public Activity login(String user, String password) throws Exception {
		List<View> fields = find(current.getWindow().getDecorView(), EditText.class);
		((EditText) fields.get(0)).setText(user);
		((EditText) fields.get(1)).setText(password);
		find(current.getWindow().getDecorView(), Button.class).get(0).performClick();
		return run(5000);
	}

	/** On the first-run screens (if shown): confirms the profile as filled in, then picks the first area. */
	public Activity firstRun() throws Exception {
		if (current.getClass().getSimpleName().equals("PerfectUserInfoActivity")) {
			current.findViewById(R.id.btn_submit).performClick();
			run(3000);
		}
		if (current.getClass().getSimpleName().equals("SelectAreaActivity")) {
			android.widget.ListView list = (android.widget.ListView) current.findViewById(R.id.lv_selectexam);
			list.performItemClick(list.getChildAt(0), 0, 0);
			run(3000);
		}
		return current;
	}

	public static List<View> find(View view, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(view))
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return out;
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	public List<String> texts() {
		return texts(current.getWindow().getDecorView());
	}

	public void png(File file) throws Exception {
		View root = current.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
