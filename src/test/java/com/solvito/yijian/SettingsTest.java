/*
 * Drives the profile screen, reached from the home screen, and the screens it opens, and checks
 * each through visible text, toasts, started intents, dialogs, preferences and the local paper
 * store. The helpers settings, open and back click a view, let the app run for a fixed time, and
 * then assert the screen name that HomeTest.name reports. The helpers text and withText read
 * TextViews. The tests share static state through ConfigExam.bNightMode and the
 * "umeng.update.status" system property, and the @After method resets both. One test marks a
 * server call as down in StubServer.DOWN inside try/finally.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.view.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings and the screens it opens: about, account, web pages, feedback; offline download, cache, night mode, version check, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Hands user and id to HomeTest.home, then clicks the user row to reach ProfileActivity, and
	 * returns the same AppRun.
	 */
	static AppRun settings(String user, int id) throws Exception {
		AppRun app = HomeTest.home(user, id);
		return open(app, R.id.text_user_rl, "ProfileActivity");
	}

	/**
	 * Asserts the screen name after a 1500 wait, so a transition that never happens fails here
	 * rather than at a later view lookup. Returns app so that calls can be chained.
	 */
	static AppRun open(AppRun app, int id, String screen) throws Exception {
		app.current.findViewById(id).performClick();
		app.run(1500);
		assertEquals(screen, HomeTest.name(app));
		return app;
	}

	/**
	 * Presses the title bar's left button (checked_left), not the system back key, and waits only
	 * 500.
	 */
	static void back(AppRun app, String screen) throws Exception {
		app.current.findViewById(R.id.checked_left).performClick();
		app.run(500);
		assertEquals(screen, HomeTest.name(app));
	}

	static String text(AppRun app, int id) {
		// The cast throws ClassCastException if the id is not a TextView, and NullPointerException
		// if the id is not in the current layout.
		return ((TextView) app.current.findViewById(id)).getText().toString();
	}

	static View withText(AppRun app, String text) {
		// Walks every TextView under the decor view and returns the first exact match in the order
		// AppRun.find yields them.
		for (View v : AppRun.find(app.current.getWindow().getDecorView(), TextView.class))
			if (((TextView) v).getText().toString().equals(text))
				return v;
		throw new AssertionError("no view shows " + text);
	}

	@After
	public void dayMode() {
		// Both values are static or JVM-wide, so without this reset a test that turned night mode
		// on, or forced an update status, would leak that state into later tests.
		ConfigExam.bNightMode = false;
		System.clearProperty("umeng.update.status");
	}

	@Test
	public void settingsChecksTheVersionRatesSharesAndLogsOut() throws Exception {
		AppRun app = settings("k1", 2801);
		assertEquals("当前版本：" + com.solvito.yijian.util.Utils.getVersionName(app.current),
				text(app, R.id.tv_user_current_versition));
		// With the property unset, the version check reports the app as already up to date.
		app.current.findViewById(R.id.cell_version_layout).performClick();
		app.run(500);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Setting the property to "2" makes the same click give the wifi-only message, so the
		// property alone selects the answer.
		System.setProperty("umeng.update.status", "2");
		app.current.findViewById(R.id.cell_version_layout).performClick();
		app.run(500);
		assertEquals("没有wifi连接， 只在wifi下更新", ShadowToast.getTextOfLatestToast());
		app.current.findViewById(R.id.btn_app_good).performClick();
		// getNextStartedActivity consumes the recorded intent, so each later call sees only newer
		// starts.
		Intent rate = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.solvito.yijian", rate.getDataString());
		// Nothing is asserted for the recommend click; it must only not throw.
		app.current.findViewById(R.id.btn_app_recommend).performClick();
		// With nothing downloaded, the toast appears at once with no confirmation dialog. The
		// offline test shows that a dialog appears once papers are stored.
		app.current.findViewById(R.id.btn_remove_cache).performClick();
		assertEquals("缓存已经被清除", ShadowToast.getTextOfLatestToast());
		open(app, R.id.btn_logout, "LoginActivity");
		// Logging out stores an empty isLogin_2.0 and an AreaID of 0; the non-empty defaults tell
		// those values apart from the defaults.
		assertEquals("", MySharedPreferences.getMySharedPreferences(app.current).getValue("isLogin_2.0", "x"));
		assertEquals(0, MySharedPreferences.getMySharedPreferences(app.current).getIntValue("AreaID", -1));
	}

	@Test
	public void offlineDownloadStoresTheSubjectPapersOnceAndClearCacheRemovesThem() throws Exception {
		AppRun app = settings("k7", 2807);
		// User k7's offline papers total 400.00K, and none are stored yet.
		assertEquals("离线试卷共400.00K，已下载0B", text(app, R.id.text_paper_download_hint));
		assertEquals("下载", text(app, R.id.tv_paper_download));
		app.current.findViewById(R.id.tv_paper_download).performClick();
		// The dialog is fetched before running, so the reference is the download dialog itself.
		Dialog dialog = ShadowDialog.getLatestDialog();
		app.run(2000);
		// After 2000 the dialog reports both sets fetched and shows its OK row.
		assertEquals("已下载2/2套", ((TextView) dialog.findViewById(R.id.text_download)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_downloaded_ok).getVisibility());
		dialog.findViewById(R.id.btn_downloaded_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ExamORM.getInstance(app.current).queryPapersJson(7002).contains("2014年《建设工程经济》真题"));
		// The hint, the cache button's size and the disabled download button all reflect the same
		// 400.00K now stored.
		assertEquals("离线试卷共400.00K，已下载400.00K", text(app, R.id.text_paper_download_hint));
		assertEquals("清除缓存（400.00K）", text(app, R.id.btn_remove_cache));
		assertEquals("已下载", text(app, R.id.tv_paper_download));
		assertFalse(app.current.findViewById(R.id.tv_paper_download).isEnabled());
		// Leaving and reopening the profile screen rebuilds it, so the "downloaded" label must
		// come from the stored state.
		back(app, "MainActivity");
		open(app, R.id.text_user_rl, "ProfileActivity");
		assertEquals("已下载", text(app, R.id.tv_paper_download));
		app.current.findViewById(R.id.tv_paper_download).performClick();
		// A progress maximum of 0 shows that no papers remain to fetch. The negative button closes
		// this dialog.
		assertEquals(0, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getMax());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With papers stored, clearing the cache asks for confirmation first, and only the
		// positive button empties the store.
		app.current.findViewById(R.id.btn_remove_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the store is empty and the hint and download label return to their first
		// values.
		assertEquals(0, ExamORM.getInstance(app.current).queryAllPapers().size());
		assertEquals("离线试卷共400.00K，已下载0B", text(app, R.id.text_paper_download_hint));
		assertEquals("下载", text(app, R.id.tv_paper_download));
	}

	@Test
	public void downloadHintShowsWhenThePaperListFails() throws Exception {
		AppRun app = HomeTest.home("g2", 3302);
		// The paper list call is down only while the profile screen opens. The finally block
		// restores it even if open's assertion fails, so later tests see the call working.
		StubServer.DOWN.add("GetPaperIdList");
		try {
			open(app, R.id.text_user_rl, "ProfileActivity");
		} finally {
			StubServer.DOWN.remove("GetPaperIdList");
		}
		// With no paper list available, both the total and the downloaded size show 0B.
		assertEquals("离线试卷共0B，已下载0B", text(app, R.id.text_paper_download_hint));
	}

	/**
	 * Sends one down-move-up gesture at y=5. All three events share a down time one second in the
	 * past, and their event times fall 500 and 600 after it.
	 */
	static void drag(SwitchButton button, float from, float to) {
		long down = SystemClock.uptimeMillis() - 1000;
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, to, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, to, 5, 0));
	}

	@Test
	public void nightModeFollowsTheSwitchAndIsKept() throws Exception {
		AppRun app = settings("k2", 2802);
		SwitchButton night = (SwitchButton) app.current.findViewById(R.id.checked_text_theme);
		assertFalse(night.isChecked());
		// A plain click toggles the switch, and the choice reaches both the static flag and the
		// NightMode preference.
		night.performClick();
		app.run(1000);
		assertTrue(night.isChecked());
		assertTrue(ConfigExam.bNightMode);
		assertTrue(MySharedPreferences.getMySharedPreferences(app.current).getbooleanValue("NightMode", false));
		// The trip to About and back checks that the switch still responds after the screen is
		// shown again.
		open(app, R.id.btn_about, "AboutActivity");
		back(app, "ProfileActivity");
		// Dragging from 5 px inside the right edge to 5 px from the left turns it off, and the
		// reverse drag turns it on.
		int width = night.getMeasuredWidth();
		drag(night, width - 5, 5);
		app.run(1000);
		assertFalse(night.isChecked());
		assertFalse(ConfigExam.bNightMode);
		drag(night, 5, width - 5);
		app.run(1000);
		assertTrue(night.isChecked());
		back(app, "MainActivity");
		// A freshly built profile screen reads the kept preference, so the switch starts checked.
		open(app, R.id.text_user_rl, "ProfileActivity");
		assertTrue(((SwitchButton) app.current.findViewById(R.id.checked_text_theme)).isChecked());
	}

	@Test
	public void aboutShowsTheQQGroupAndOpensItsLinks() throws Exception {
		AppRun app = open(settings("k2", 2802), R.id.btn_about, "AboutActivity");
		assertEquals("QQ交流群：24681357", text(app, R.id.text_QQ));
		// Opening About stores the group number under QQ_Group.
		assertEquals("24681357", MySharedPreferences.getMySharedPreferences(app.current).getValue("QQ_Group", ""));
		app.current.findViewById(R.id.text_netpage).performClick();
		assertEquals("http://tiku.sample-exam.example", shadowOf(app.current).getNextStartedActivity().getDataString());
		app.current.findViewById(R.id.text_weibo).performClick();
		assertEquals("http://weibo.com/sample-account", shadowOf(app.current).getNextStartedActivity().getDataString());
		// These rows are found by their text. The second row opens WebviewActivity with the extra
		// Type set to Recommend.
		withText(app, "推荐给好友").performClick();
		withText(app, "应用推荐").performClick();
		app.run(1000);
		assertEquals("WebviewActivity", HomeTest.name(app));
		assertEquals("Recommend", app.current.getIntent().getStringExtra("Type"));
	}

	@Test
	public void accountShowsTheNameAndSwapsToTheEditField() throws Exception {
		AppRun app = open(settings("k2", 2802), R.id.btn_user_center_account, "AccountMessageActivity");
		assertEquals("k2", text(app, R.id.tv_acount_name));
		// Each click swaps the name label and the edit field and flips the button text; a second
		// click restores the label.
		app.current.findViewById(R.id.btn_account_change).performClick();
		assertEquals(View.GONE, app.current.findViewById(R.id.tv_acount_name).getVisibility());
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.et_acount_name).getVisibility());
		assertEquals("完成", text(app, R.id.btn_account_change));
		app.current.findViewById(R.id.btn_account_change).performClick();
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.tv_acount_name).getVisibility());
		assertEquals("修改", text(app, R.id.btn_account_change));
	}

	@Test
	public void adForumAndRecommendPagesLoadTheirUrls() throws Exception {
		AppRun app = open(settings("k2", 2802), R.id.btn_forum, "WebviewActivity");
		assertEquals("易键论坛", text(app, R.id.title_bar));
		WebView page = (WebView) app.current.findViewById(R.id.wv_content);
		// The forum page loads the URL held in the url_forum resource.
		assertEquals(app.current.getString(R.string.url_forum), shadowOf(page).getLastLoadedUrl());
		back(app, "ProfileActivity");
		open(app, R.id.btn_app_rec, "WebviewActivity");
		assertEquals("应用推荐", text(app, R.id.title_bar));
		page = (WebView) app.current.findViewById(R.id.wv_content);
		assertEquals("http://api.example/recommend.html", shadowOf(page).getLastLoadedUrl());
		back(app, "ProfileActivity");
		back(app, "MainActivity");
		// The home screen's ad title opens the same web screen with its own page.
		open(app, R.id.ad_title_tv, "WebviewActivity");
		page = (WebView) app.current.findViewById(R.id.wv_content);
		assertEquals("http://api.example/ad/practice.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void feedbackRefusesEmptyTextAndIsSent() throws Exception {
		AppRun app = open(settings("k2", 2802), R.id.btn_suggestion, "UserSuggestionActivity");
		// An empty submission only shows a toast, and the screen stays open.
		app.current.findViewById(R.id.btn_suggestion_submit).performClick();
		app.run(500);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals("UserSuggestionActivity", HomeTest.name(app));
		((EditText) app.current.findViewById(R.id.et_suggestion)).setText("第3题答案有误");
		app.current.findViewById(R.id.btn_suggestion_submit).performClick();
		// Text that is not empty is sent, and after 1500 the screen has closed back to
		// ProfileActivity.
		app.run(1500);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("ProfileActivity", HomeTest.name(app));
	}
}
