/*
 * Tests the home screen for users whose profile is already marked complete, so login goes straight
 * to MainActivity. Each test gets there through home, then taps a tile, the ad banner or the
 * sign-in icon. It checks the screen that opens, its extras, toasts and what is kept in
 * preferences. Two tests start a fresh AppRun within the same test to check that a closed banner
 * and a day's sign-in survive a relaunch.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home screen: tiles and the upgrade gate, the ad banner, daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Sets the profile-complete flag for the given id before launch, then logs in with the user
	 * name plus pw as password.
	 */
	static AppRun home(String user, int id) throws Exception {
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication())
				.setbooleanValue("UserMsgComplete" + id, true);
		AppRun app = AppRun.launch();
		app.run(3000);
		app.login(user, user + "pw");
		app.run(2000);
		assertEquals("MainActivity", name(app));
		return app;
	}

	static String name(AppRun app) {
		return app.current.getClass().getSimpleName();
	}

	/** Taps a tile (the adapter's view of it, as the grid may not have laid out every row). */
	static List<String> tap(AppRun app, int position) throws Exception {
		GridView grid = (GridView) app.current.findViewById(R.id.gridView_mock);
		// getView with no recycled view builds the tile afresh, so positions past the laid-out
		// rows still work; the position is also passed as the item id.
		View tile = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(tile, position, position);
		app.run(1500);
		// The tile's visible texts, which for these tiles is just the caption.
		return AppRun.texts(tile);
	}

	static void back(AppRun app) throws Exception {
		app.current.onBackPressed();
		app.run(500);
		assertEquals("MainActivity", name(app));
	}

	static int icon(AppRun app) {
		// The drawable resource the sign-in button's background was loaded from, which tells the
		// signed and unsigned icons apart.
		return shadowOf(app.current.findViewById(R.id.user_sign_in).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tilesOpenTheScreenTheirTypeNames() throws Exception {
		AppRun app = home("c1", 2201);
		List<String> tiles = Arrays.asList("真题模考", "组卷模考", "专项智能练习", "快速智能练习", "教材同步", "阅后即焚", "高频TA妹", "错题练习");
		assertEquals(tiles.size(), ((GridView) app.current.findViewById(R.id.gridView_mock)).getCount());
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < tiles.size(); i++) {
			assertEquals(Arrays.asList(tiles.get(i)), tap(app, i));
			// The extras of the screen now in front; ExamType reads -1 when a tile does not pass
			// one.
			Bundle e = app.current.getIntent().getExtras();
			assertEquals(101, e.getInt("SubjectID"));
			assertEquals(tiles.get(i), e.getString("DisplayTitle"));
			opened.add(name(app) + " " + e.getInt("ExamType", -1) + " " + e.getString("ParseMark") + " "
					+ e.getString("currentExamName"));
			back(app);
		}
		assertEquals(Arrays.asList("PastExamActivity -1 null null",
				"DisplayPapersActivity 1 IntelligentPaperResult null", "SpacialExamActivity -1 null null",
				"DisplayPapersActivity 0 FastIntelligentPaperResult null", "SyncBookActivity -1 null null",
				"ExamSprintActivity -1 null 建设工程经济", "HighFrequencyFragmentActivity -1 null null",
				"ErroExerciseRedoActivity -1 null null"), opened);
		// The fetched tile list is cached in preferences under 101:101.
		assertTrue(MySharedPreferences.getMySharedPreferences(app.current).getValue("101:101", "").contains("ModuleList"));
	}

	@Test
	public void tilesCachedEmptyAreFetchedAgain() throws Exception {
		// A cached reply with an empty module list must not leave home empty: all 8 tiles are
		// fetched again.
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication())
				.setValue("101:101", "{\"MsgCode\":1,\"Msg\":\"成功\",\"ModuleList\":[]}");
		AppRun app = home("g1", 3301);
		assertEquals(8, ((GridView) app.current.findViewById(R.id.gridView_mock)).getCount());
	}

	@Test
	public void tilesShowTheUpgradeMessageWhenTheServerRefusesThisVersion() throws Exception {
		AppRun app = home("c2", 2202);
		assertFalse(ConfigExam.bIsPay);
		// For this account the tap is refused: no screen opens and the upgrade toast is shown
		// instead.
		tap(app, 0);
		assertEquals("MainActivity", name(app));
		assertEquals("请到设置中升级到新版本使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adShowsWhenItsImageLoadsOpensAndStaysClosed() throws Exception {
		AppRun app = home("c3", 2203);
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.ad_title_rl).getVisibility());
		ImageView image = (ImageView) app.current.findViewById(R.id.ad_title_tv);
		// The banner shows with its image set; 640 is the width of the loaded bitmap.
		assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		app.run(1000);
		assertEquals("WebviewActivity", name(app));
		assertEquals("Ad", app.current.getIntent().getStringExtra("Type"));
		assertEquals("http://api.example/ad/practice.html", app.current.getIntent().getStringExtra("Url"));
		back(app);
		app.current.findViewById(R.id.ad_title_delete).performClick();
		assertEquals(View.GONE, app.current.findViewById(R.id.ad_title_rl).getVisibility());
		app.run(1000);
		// A new AppRun in the same test keeps preferences and reaches home with no login call,
		// where the closed banner must still be hidden.
		app = AppRun.launch();
		app.run(6000);
		assertEquals("MainActivity", name(app));
		assertEquals(View.GONE, app.current.findViewById(R.id.ad_title_rl).getVisibility());
	}

	@Test
	public void signInOnceADayMarksTheIcon() throws Exception {
		AppRun app = home("c4", 2204);
		assertEquals(R.drawable.signscore, icon(app));
		app.current.findViewById(R.id.user_sign_in).performClick();
		app.run(2000);
		assertEquals("SignInActivity", name(app));
		// First sign-in of the day: 5 points awarded, 15 in all.
		assertEquals(Arrays.asList("每日签到", "签到成功", "已连续签到1天", "获得5积分，共有15积分"), app.texts());
		app.current.findViewById(R.id.checked_left).performClick();
		app.run(500);
		// Closing the sign-in screen switches the home icon to the signed variant.
		assertEquals(R.drawable.signscored, icon(app));
		app.current.findViewById(R.id.user_sign_in).performClick();
		app.run(2000);
		// A second sign-in on the same day awards nothing and says so.
		assertEquals(Arrays.asList("每日签到", "今天已经签到过了", "已连续签到1天", "共有15积分"), app.texts());
		// Clearing the local sign value before relaunch shows the signed icon cannot come from
		// that stored value alone.
		MySharedPreferences.getMySharedPreferences(app.current).setValue("sign", "");
		app = AppRun.launch();
		app.run(6000);
		assertEquals(R.drawable.signscored, icon(app));
	}
}
