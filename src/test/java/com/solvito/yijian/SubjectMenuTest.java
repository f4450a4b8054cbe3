/*
 * Checks the home screen's left menu of subjects, the subject chooser, the notice badge, the menu
 * and back keys, and what happens when a session token is refused. home marks the user's profile
 * complete before launching and logging in, so login lands on MainActivity. parse runs the menu
 * parser on raw JSON. menu reads the subjects from the menu list's adapter, and tap clicks a
 * visible row. The fixed screen size in @Config applies to every test, and @After clears the
 * static token each test may leave behind.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.yijian.activity.MainActivity;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.json.SlidingMenuExamListInfoPare;
import com.solvito.yijian.util.MySharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Left menu subjects, choosing subjects, notice badge, keys and session expiry on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SubjectMenuTest {
	/**
	 * Subject names exactly as the menu and the chooser show them; the tests compare lists of
	 * these.
	 */
	static final String ECO = "建设工程经济", LAW = "建设工程法规及相关知识", PM = "建设工程项目管理",
			BUILD = "建筑工程管理与实务", MECH = "机电工程管理与实务";

	static AppRun home(String user, int id) throws Exception {
		// UserMsgComplete plus the user id marks the profile as complete, so login skips the
		// first-run screen.
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication())
				.setbooleanValue("UserMsgComplete" + id, true);
		AppRun app = AppRun.launch();
		app.run(3000);
		app.login(user, "123456");
		app.run(1000);
		assertEquals("MainActivity", app.current.getClass().getSimpleName());
		return app;
	}

	/** The subject names the menu parser reads from a reply or from the cached copy. */
	static List<String> parse(String json) {
		List<String> out = new ArrayList<String>();
		// The parser returns a map; its "slidingMenuEaxmList" entry must be a list of
		// SlidingMenuEaxmListInfo, or the casts fail.
		for (Object info : (List<?>) new SlidingMenuExamListInfoPare().parser(json).get("slidingMenuEaxmList"))
			out.add(((SlidingMenuEaxmListInfo) info).getExamName());
		return out;
	}

	static List<String> menu(AppRun app) {
		ListView list = (ListView) app.current.findViewById(R.id.list_view);
		List<String> out = new ArrayList<String>();
		// Counts adapter items, not visible children, so rows scrolled off screen are included.
		for (int i = 0; i < list.getCount(); i++)
			out.add(((SlidingMenuEaxmListInfo) list.getItemAtPosition(i)).getExamName());
		return out;
	}

	static String title(AppRun app) {
		return ((TextView) app.current.findViewById(R.id.text_xtitle)).getText().toString();
	}

	static void tap(AppRun app, int listId, int row) throws Exception {
		ListView list = (ListView) app.current.findViewById(listId);
		// getChildAt only sees visible rows, so row must be on screen. The row is passed as both
		// the position and the id.
		list.performItemClick(list.getChildAt(row), row, row);
		app.run(500);
	}

	@Test
	public void menuListsChosenSubjectsAndKeepsTheLastChoice() throws Exception {
		AppRun app = home("b1", 2101);
		// User b1 has three subjects, and the title starts on the first of them.
		assertEquals(Arrays.asList(ECO, PM, BUILD), menu(app));
		assertEquals(ECO, title(app));
		tap(app, R.id.list_view, 2);
		assertEquals(BUILD, title(app));
		assertFalse(((MainActivity) app.current).getSlidingMenu().isMenuShowing());
		// The copy cached under the key "2101" parses to the same list that the menu shows.
		assertEquals(menu(app), parse(MySharedPreferences.getMySharedPreferences(app.current).getValue("2101", "")));
		app = AppRun.launch();
		app.run(4000);
		// After a relaunch, the last chosen subject is still the title.
		assertEquals(BUILD, title(app));
	}

	@Test
	public void choosingSubjectsSavesThemAndRefusesNone() throws Exception {
		AppRun app = home("b2", 2102);
		// User b2 starts with MECH as their only subject.
		assertEquals(MECH, title(app));
		assertTrue(app.current.findViewById(R.id.ad_title_tv).isShown());
		app.current.findViewById(R.id.ad_title_tv).performClick();
		app.run(2000);
		assertEquals("SelectExamActivity", app.current.getClass().getSimpleName());
		// Texts come in screen order, with the required subjects before the elective ones.
		assertEquals(Arrays.asList("返回", "选择考试", "必考科目", ECO, LAW, PM, "选考科目", BUILD,
				"市政公用工程管理与实务", MECH), app.texts());
		// In the elective list, row 2 is MECH, the only chosen subject; unselecting it leaves
		// none, so going back is refused.
		tap(app, R.id.lv_choiceing_exam, 2);
		app.current.findViewById(R.id.title_back).performClick();
		app.run(500);
		assertEquals("您还没有选择任何考试科目，请选择！", ShadowToast.getTextOfLatestToast());
		assertFalse(app.current.isFinishing());
		// Row 1 of the required list is LAW, and row 0 of the elective list is BUILD.
		tap(app, R.id.lv_choiced_exam, 1);
		tap(app, R.id.lv_choiceing_exam, 0);
		app.current.findViewById(R.id.title_back).performClick();
		app.run(2000);
		assertEquals(Arrays.asList(LAW, BUILD), menu(app));
		assertEquals(LAW, title(app));
		String url = app.current.getString(R.string.url_slidingmenu_subject, 3, 2102);
		// The server's copy for 3 and 2102 now lists the same two subjects, so the choice was
		// saved there as well.
		assertEquals(Arrays.asList(LAW, BUILD), parse(new HttpDownload(url).getContent()));
	}

	@Test
	public void subjectsThatFailToLoadCloseTheDialogAndSaveNothing() throws Exception {
		AppRun app = HomeTest.home("g3", 3303);
		// The subject call is down only during the click and its wait; finally restores it.
		StubServer.DOWN.add("GetSubjectList");
		try {
			app.current.findViewById(R.id.ad_title_tv).performClick();
			app.run(2000);
		} finally {
			StubServer.DOWN.remove("GetSubjectList");
		}
		assertEquals("SelectExamActivity", app.current.getClass().getSimpleName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		key(app, KeyEvent.KEYCODE_BACK);
		app.run(2000);
		assertEquals("MainActivity", app.current.getClass().getSimpleName());
		// The menu still holds only MECH, so the failed load saved nothing.
		assertEquals(Arrays.asList(MECH), menu(app));
	}

	@Test
	public void noticeBadgeShowsUnreadNotices() throws Exception {
		AppRun app = home("b3", 2103);
		TextView badge = (TextView) app.current.findViewById(R.id.notify_number);
		assertTrue(badge.isShown());
		assertEquals("3", badge.getText().toString());
	}

	static void key(AppRun app, int code) throws Exception {
		app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		app.run(100);
	}

	@Test
	public void menuKeyTogglesAndBackTwiceLeaves() throws Exception {
		AppRun app = home("b1", 2101);
		MainActivity main = (MainActivity) app.current;
		// The menu is open right after login.
		assertTrue(main.getSlidingMenu().isMenuShowing());
		key(app, KeyEvent.KEYCODE_MENU);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		key(app, KeyEvent.KEYCODE_MENU);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		key(app, KeyEvent.KEYCODE_MENU);
		key(app, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping 2100 ms lets the first back press lapse, so the next press counts as a first
		// press again; a press straight after that one finishes the activity.
		Thread.sleep(2100);
		key(app, KeyEvent.KEYCODE_BACK);
		assertFalse(main.isFinishing());
		key(app, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	/** The stale token would outlive this test in ExamApplication's statics. */
	@After
	public void forgetToken() {
		// Clearing the token keeps the "expired" value from reaching later tests.
		ExamApplication.Token = "";
	}

	@Test
	public void unknownTokenSendsUserBackToLogin() throws Exception {
		AppRun app = home("b1", 2101);
		ExamApplication.setToken("expired");
		app = AppRun.launch();
		app.run(4000);
		assertEquals("LoginActivity", app.current.getClass().getSimpleName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// every refused reply starts the login screen: it must not pile up
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.current.getPackageManager()
				.getActivityInfo(app.current.getComponentName(), 0).launchMode);
		// With the stale token, each request gets MsgCode -6. Each URL is the assertion message,
		// so a failure names the request.
		for (String url : new String[] { app.current.getString(R.string.url_slidingmenu_subject, 3, 2101),
				app.current.getString(R.string.url_noticeaccount_download, 2101, 3),
				app.current.getString(R.string.url_slidingmenu_content, 101),
				app.current.getString(R.string.url_ad, 3, 101, 2101),
				app.current.getString(R.string.url_issigned, 2101) })
			assertEquals(url, -6, new JSONObject(new HttpDownload(url).getContent()).getInt("MsgCode"));
	}
}
