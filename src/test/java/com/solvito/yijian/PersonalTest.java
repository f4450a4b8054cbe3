/*
 * Tests the notification and article lists, the personal centre, the exercise entries, the
 * history, the purchase lists and password recovery, each by driving the app through AppRun. Each
 * test logs in its own user through HomeTest.home, except the recovery test, which launches the
 * app logged out. The helpers read the shared lv_personal list and the unread badge, and type into
 * fields by id. Badge checks are made after returning from a screen, because the count shown
 * depends on which notices have been opened.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.yijian.info.AdIntentType;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notifications and articles, the personal centre and its lists, my exercise, its history and purchases, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/** Each row of the screen's list as "title | detail". */
	static List<String> rows(AppRun app) {
		// Builds each row through the adapter with no recycled view instead of reading the list's
		// children, so rows the layout never drew are included as well.
		ListView list = (ListView) app.current.findViewById(R.id.lv_personal);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			out.add(String.join(" | ", AppRun.texts(list.getAdapter().getView(i, null, list))));
		return out;
	}

	static void tapRow(AppRun app, int row) throws Exception {
		ListView list = (ListView) app.current.findViewById(R.id.lv_personal);
		// Passes the row position as the item id too, and a fresh row view as the clicked view.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.run(1500);
	}

	static String badge(AppRun app) {
		View badge = app.current.findViewById(R.id.notify_number);
		// A hidden badge gives "", so "no unread" and "badge not shown" compare the same in the
		// asserts.
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/**
	 * Sets the text directly, without key events. Listeners attached to the field still see the
	 * change.
	 */
	static void type(AppRun app, int id, String text) {
		((EditText) app.current.findViewById(id)).setText(text);
	}

	@Test
	public void noticesOpenAsReadAndTheBadgesFollowArticlesOpenTheSameWay() throws Exception {
		AppRun app = HomeTest.home("k3", 2803);
		// Three unread notices give "3". Opening one of them below brings both badges down to "2".
		assertEquals("3", badge(app));
		SettingsTest.open(app, R.id.text_user_rl, "ProfileActivity");
		SettingsTest.open(app, R.id.container_notification_layout, "NotificationMessageActivity");
		assertEquals("通知", SettingsTest.text(app, R.id.title_bar));
		assertEquals(Arrays.asList("题库更新 | 2024年真题已上线，欢迎练习。", "考前冲刺 | 阅后即焚冲刺卷每周更新。",
				"反馈已处理 | 您反馈的题目错误已修正。"), rows(app));
		// Taps the third notice, 反馈已处理, and the detail screen shows its title, time and body.
		tapRow(app, 2);
		assertEquals("NotificationInfoActivity", HomeTest.name(app));
		assertEquals(Arrays.asList("详情", "反馈已处理", "2024-03-11 10:00:00", "您反馈的题目错误已修正。"), app.texts());
		SettingsTest.back(app, "NotificationMessageActivity");
		SettingsTest.back(app, "ProfileActivity");
		assertEquals("2", badge(app));
		SettingsTest.back(app, "MainActivity");
		assertEquals("2", badge(app));
		// Articles open on the same detail layout: 详情, title, time, body.
		SettingsTest.open(app, R.id.ad_title_tv, "NewsMessageActivity");
		assertEquals(Arrays.asList("一建备考三步走 | 先通读教材，再分章节刷题，最后做真题模考。", "案例题答题技巧 | 答案要分点作答，写明依据和结论。"),
				rows(app));
		tapRow(app, 1);
		assertEquals(Arrays.asList("详情", "案例题答题技巧", "2024-03-05 10:00:00", "答案要分点作答，写明依据和结论。"), app.texts());
	}

	@Test
	public void personalCentreShowsTheUserListsAndReturnsTheUnreadCount() throws Exception {
		AppRun app = HomeTest.home("k4", 2804);
		SettingsTest.open(app, R.id.personal_center_rl, "PersonalCenterActivity");
		assertEquals("设置四", SettingsTest.text(app, R.id.tv_personal_name));
		assertEquals("三级学渣", SettingsTest.text(app, R.id.tv_personal_level));
		assertEquals("积分：35", SettingsTest.text(app, R.id.tv_personal_score));
		ImageView level = (ImageView) app.current.findViewById(R.id.iv_personal_level);
		// Checks which drawable resource the level icon was created from, not just that an icon is
		// present.
		assertEquals(R.drawable.lv3_xuza, shadowOf(level.getDrawable()).getCreatedFromResId());
		SettingsTest.open(app, R.id.btn_personal_quiz, "PersonalQuizActivity");
		assertEquals(Arrays.asList("流水施工的工期怎么算？ | 1条回复", "双代号网络图的关键线路怎么找？ | 0条回复"), rows(app));
		SettingsTest.back(app, "PersonalCenterActivity");
		SettingsTest.open(app, R.id.btn_personal_response, "PersonalResponseActivity");
		assertEquals(Arrays.asList("工期等于流水步距之和加最后一个施工过程的持续时间。 | 回复：流水施工的工期怎么算？"), rows(app));
		SettingsTest.back(app, "PersonalCenterActivity");
		SettingsTest.open(app, R.id.btn_personal_evaluation, "PersonalEvaluationActivity");
		assertEquals(Arrays.asList("讲得很清楚，资金时间价值终于懂了。 | 建设工程经济 第一讲"), rows(app));
		SettingsTest.back(app, "PersonalCenterActivity");
		SettingsTest.open(app, R.id.rl_personal_area, "SelectAreaActivity");
		// After AppRun.firstRun the personal centre is on top again and shows the AreaName saved
		// in the shared preferences.
		app.firstRun();
		assertEquals("PersonalCenterActivity", HomeTest.name(app));
		assertEquals(MySharedPreferences.getMySharedPreferences(app.current).getValue("AreaName", "-"),
				SettingsTest.text(app, R.id.tv_personal_area));
		// No badge yet for this user. It shows "2" only after the notification list has been
		// opened and left.
		assertEquals("", badge(app));
		SettingsTest.open(app, R.id.rl_personal_notify, "NotificationMessageActivity");
		SettingsTest.back(app, "PersonalCenterActivity");
		assertEquals("2", badge(app));
		SettingsTest.back(app, "MainActivity");
		assertEquals("2", badge(app));
	}

	@Test
	public void myExerciseOpensItsEntriesAndPurchasesAreEmptyWhileNothingIsPaid() throws Exception {
		AppRun app = HomeTest.home("k5", 2805);
		SettingsTest.open(app, R.id.text_excise, "ExerciseActivity");
		String[] screens = { "ExerciseHistoryActivity", "NoteTopicActivity", "CollectActivity", "ErroExerciseRedoActivity" };
		// The favourites entry passes no "data" extra, so null is expected in that position.
		String[] data = { "做题记录", "我的笔记", null, "错题练习" };
		int[] entries = { R.id.btn_exercise_history, R.id.btn_exercise_note, R.id.btn_exercise_favor,
				R.id.btn_exercise_error };
		for (int i = 0; i < entries.length; i++) {
			SettingsTest.open(app, entries[i], screens[i]);
			assertEquals(data[i], app.current.getIntent().getStringExtra("data"));
			// Goes back after each entry, so every entry in the loop is opened from
			// ExerciseActivity.
			app.current.onBackPressed();
			app.run(500);
			assertEquals("ExerciseActivity", HomeTest.name(app));
		}
		SettingsTest.open(app, R.id.btn_exercise_purchase, "MyPurchaseListActivity");
		assertEquals(Arrays.asList("已购买的题目", "暂无内容"), app.texts());
		SettingsTest.back(app, "ExerciseActivity");
		SettingsTest.back(app, "MainActivity");
		// Route 19 with an empty AdIntentType is expected to open the purchase screen. It is empty
		// as well, because this user has paid for nothing.
		Utils.startActivityFromAd(app.current, 19, new AdIntentType());
		app.run(1500);
		assertEquals("MyPurchaseActivity", HomeTest.name(app));
		assertEquals(Arrays.asList("我的购买", "暂无内容"), app.texts());
	}

	@Test
	public void exerciseHistoryListsTheSubmittedPapersAndOpensTheirReports() throws Exception {
		AppRun app = HomeTest.home("k8", 2808);
		SettingsTest.open(app, R.id.text_excise, "ExerciseActivity");
		SettingsTest.open(app, R.id.btn_exercise_history, "ExerciseHistoryActivity");
		assertEquals("做题记录", SettingsTest.text(app, R.id.title_bar));
		// Newest first, by the shown times. Row 1 is the real exam paper and row 0 is the quick
		// practice.
		assertEquals(Arrays.asList("快速智能练习 | 2026-12-07 20:30", "2014年《建设工程经济》真题 | 2026-12-06 19:00"), rows(app));
		tapRow(app, 1);
		assertEquals("PapersReportActivity", HomeTest.name(app));
		String id = app.current.getIntent().getStringExtra("UserExamPaperId");
		assertEquals("7002", app.current.getIntent().getStringExtra("PaperID"));
		app.current.onBackPressed();
		app.run(500);
		tapRow(app, 0);
		assertEquals("CapacityReportActivity", HomeTest.name(app));
		// The newer record, at row 0, has a UserExamPaperId exactly one above the older record.
		assertEquals(Integer.parseInt(id) + 1, Integer.parseInt(app.current.getIntent().getStringExtra("UserExamPaperId")));
	}

	@Test
	public void passwordRecoveryChecksTheAnswerAndSetsTheNewPassword() throws Exception {
		// Seeds the flag in the application's preferences before AppRun.launch, so it is in place
		// from the first screen on.
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication())
				.setbooleanValue("UserMsgComplete2806", true);
		AppRun app = AppRun.launch();
		app.run(3000);
		SettingsTest.open(app, R.id.tv_retrieve_password, "RetrievePasswordActivity");
		type(app, R.id.et_retrieve_user_name, "k6");
		SettingsTest.open(app, R.id.btn_next, "SubmitAnswerActivity");
		assertEquals("您母亲的姓名是？", SettingsTest.text(app, R.id.Tv_Question));
		type(app, R.id.account_answer, "李娜");
		SettingsTest.open(app, R.id.btn_next, "SubmitAnswerActivity");
		// A wrong answer keeps the user on the question screen with a toast. The next try with the
		// right answer moves on.
		assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());
		type(app, R.id.account_answer, "王芳");
		SettingsTest.open(app, R.id.btn_next, "ResetPasswordActivity");
		type(app, R.id.et_new_password, "k6new1");
		type(app, R.id.et_confirm_password, "k6new2");
		// Mismatched passwords keep the reset screen open. Only matching ones return to the login
		// screen.
		SettingsTest.open(app, R.id.btn_submit, "ResetPasswordActivity");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(app, R.id.et_confirm_password, "k6new1");
		SettingsTest.open(app, R.id.btn_submit, "LoginActivity");
		assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
		app.login("k6", "k6pw");
		// The old password is refused after the reset, and only the new one reaches MainActivity.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", HomeTest.name(app));
		app.login("k6", "k6new1");
		assertEquals("MainActivity", HomeTest.name(app));
	}
}
