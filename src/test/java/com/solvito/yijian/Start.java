package com.solvito.yijian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): stub server, then the app from its launcher intent; with -Dstart.user and
 * -Dstart.password it logs in through the login screen. Prints the screen reached and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		AppRun app = AppRun.launch();
		show(app, "splash");
		app.run(3000);
		String user = System.getProperty("start.user", "");
		if (!user.isEmpty()) {
			List<View> fields = find(app.current.getWindow().getDecorView(), EditText.class);
			((EditText) fields.get(0)).setText(user);
			((EditText) fields.get(1)).setText(System.getProperty("start.password", ""));
			find(app.current.getWindow().getDecorView(), Button.class).get(0).performClick();
			app.run(6000);
		}
		show(app, "screen");
	}

	static void show(AppRun app, String name) throws Exception {
		File png = new File("target/" + name + ".png");
		app.png(png);
		System.out.println("== " + app.current.getClass().getSimpleName() + " (" + png + ")");
		for (String text : app.texts())
			System.out.println("   " + text);
	}

	static List<View> find(View view, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(view))
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return out;
	}
}
