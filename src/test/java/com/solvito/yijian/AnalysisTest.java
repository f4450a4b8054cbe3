/*
 * Robolectric tests that drive the app from login through DisplayAnalysisActivity and its
 * neighbouring screens, against the stub server. They assert what each screen shows and what the
 * server keeps afterwards. Helpers build the entry paths: analysis opens a site's list, submitted
 * reaches a paper report, and textbookAnalysis enters from the textbook tree. page, counter and
 * keys read the current pager page. Most tests end by reopening a list to check that a change
 * persisted. An emptied list shows the load-failure toast instead of an empty pager.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.InfoManager;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.view.ChoiceAnalysisAnswerView;
import com.solvito.yijian.view.DisplayAnalysisView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** Answer analysis: reading it, analysis mode, the answer card, favourites, the error book, display settings, notes, questions, video, exam points and pictures, shake to share. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	/** Logs in and opens the analysis with the extras its caller passes (the error, favourite and note lists' for a site). */
	static AppRun analysis(String user, int id, Bundle extras) throws Exception {
		// HomeTest.home logs the user in and lands on the home screen; open then starts the
		// analysis from there.
		return open(HomeTest.home(user, id), extras);
	}

	/**
	 * Puts SubjectID into the caller's own Bundle, so the same bundle gains that key. It lets the
	 * app run 3000 ms and fails unless the analysis screen is on top.
	 */
	static AppRun open(AppRun app, Bundle extras) throws Exception {
		extras.putString("SubjectID", "101");
		IntentUtil.startDisplayAnalysisActivity(app.current, extras);
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		return app;
	}

	static String counter(AppRun app) {
		// The concatenated texts of every view under ll_answer_number, e.g. "[1,   /3]" for the
		// first of three questions.
		return AppRun.texts(app.current.findViewById(R.id.ll_answer_number)).toString();
	}

	/** Moves the pager to the position and returns the texts of that page. */
	static List<String> page(AppRun app, int position) throws Exception {
		// The page is changed without smooth scrolling, so it switches at once. The decor view is
		// then measured and laid out at a fixed 480×800, so the new page has a size before its
		// texts are read.
		PapersTest.pager(app).setCurrentItem(position, false);
		app.run(300);
		View root = app.current.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return PapersTest.page(app);
	}

	/** Submits the 2014 past paper (first question right, second wrong, third left) and returns at its report. */
	static AppRun submitted(String user, int id) throws Exception {
		// Answering and turning as below leaves the third question unanswered. The answer card
		// later shows it as "1W", and the wrong-only analysis shows it as not answered.
		AppRun app = PapersTest.pastPaper(user, id, 1);
		PapersTest.turn(app, 1);
		PapersTest.option(app, 0);
		PapersTest.option(app, 1);
		PapersTest.turn(app, 5);
		PapersTest.submit(app, PapersTest.current(app));
		assertEquals("PapersReportActivity", HomeTest.name(app));
		return app;
	}

	/** The key backgrounds of the current page's option rows (marked: the right answer). */
	static List<Integer> keys(AppRun app) {
		// For each ChoiceAnalysisAnswerView on the page, in layout order, records which drawable
		// resource its key background was created from.
		List<Integer> keys = new java.util.ArrayList<Integer>();
		for (View row : AppRun.find(PapersTest.current(app), ChoiceAnalysisAnswerView.class))
			keys.add(shadowOf(row.findViewById(R.id.tv_choice_key).getBackground()).getCreatedFromResId());
		return keys;
	}

	@Test
	public void analysisOfASubmittedPaperAllAndWrongOnly() throws Exception {
		AppRun app = submitted("an1", 2701);
		app.current.findViewById(R.id.btn_solution_all).performClick();
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		// The full analysis has five pager pages, while the counter's total is 3 questions.
		assertEquals(5, PapersTest.pager(app).getAdapter().getCount());
		List<String> page = page(app, 1);
		assertEquals("[1,   /3]", counter(app));
		assertTrue(page.toString(), page.containsAll(Arrays.asList("[单选择题]", "A", "招标人", "正确答案：", "回答正确",
				"本人作答1次，答错0次", "工程量清单计价", "添加笔记")));
		assertEquals("招标工程量清单由招标人负责编制。", page.get(page.indexOf("解析") + 1).trim());
		// on is the checked key drawable and off the plain one, so only option A is marked as the
		// right answer.
		int on = R.drawable.option_btn_disable_single_checked, off = R.drawable.option_btn_single_disable;
		assertEquals(Arrays.asList(on, off, off, off), keys(app));
		page = page(app, 2);
		// The second question shows the wrong answer B and a history of two attempts, one of them
		// wrong.
		assertEquals("B", page.get(page.indexOf("你的答案：") + 1));
		assertTrue(page.toString(), page.contains("本人作答2次，答错1次"));
		app.current.onBackPressed();
		app.run(1000);
		// The wrong-only analysis drops the correct first question: four pages instead of five.
		// Position 1 shows answer B with the counter "[2,   /2]", and position 3 shows the
		// unanswered question.
		app.current.findViewById(R.id.btn_solution_wrong).performClick();
		app.run(3000);
		assertEquals(4, PapersTest.pager(app).getAdapter().getCount());
		assertEquals("B", page(app, 1).get(page(app, 1).indexOf("你的答案：") + 1));
		assertEquals("[2,   /2]", counter(app));
		assertTrue(page(app, 3).contains("你未作答"));
	}

	/** The extras ErrorTreeViewAdapter (10) and NoteTreeViewAdapter (12 favourites, 11 notes) pass for an exam site. */
	static Bundle site(int type, String parseMark, String siteId) {
		// Every call shares the same display title. ExamType selects the list, and ParseMark and
		// ExamSiteId are passed as strings.
		Bundle b = new Bundle();
		b.putInt("ExamType", type);
		b.putString("ParseMark", parseMark);
		b.putString("ExamSiteId", siteId);
		b.putString("DisplayTitle", "资金时间价值");
		return b;
	}

	static void back(AppRun app) throws Exception {
		// Presses back and lets 1000 ms run, so the previous screen is resumed before the next
		// assertion.
		app.current.onBackPressed();
		app.run(1000);
	}

	@Test
	public void analysisOfTheErrorBookBySiteAndAnEmptyList() throws Exception {
		// This user's error book at site 3100 holds two questions.
		AppRun app = analysis("an2", 2702, site(10, "IncorrectBySiteResult", "3100"));
		assertEquals(2, PapersTest.pager(app).getAdapter().getCount());
		// The remove-from-error-book control is visible for ExamType 10.
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.text_remove_erro).getVisibility());
		List<String> page = page(app, 1);
		assertEquals("[2,   /2]", counter(app));
		assertTrue(page.toString(), page.toString().contains("关于单利和复利"));
		((SlidingFragmentActivity) app.current).getSlidingMenu().showMenu();
		app.run(300);
		assertTrue(app.texts().toString(), app.texts().contains("已看到最后一题"));
		app.current.findViewById(R.id.btn_backlist).performClick();
		app.run(500);
		assertEquals("MainActivity", HomeTest.name(app));
		// This user has no favourites at the site, so loading ends in the failure toast.
		open(app, site(12, "FavorBySiteResult", "3100"));
		app.run(1000);
		assertEquals("试卷解析加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMaterialPanelFlungDownAndStraightBackUpEndsBothAnimations() throws Exception {
		// The saved practice answer sets up what this user's error book at site 3202 shows.
		AppRun app = HomeTest.home("v2", 3502);
		PracticeTest.save(3502, 7001, "51008", "B");
		open(app, site(10, "IncorrectBySiteResult", "3202"));
		View handle = PapersTest.current(app).findViewById(R.id.pack_up);
		PapersTest.fling(handle, true);
		PapersTest.fling(handle, false);
		app.run(1000);
		// The last fling, upward, decides the end state: the material scroll view is folded to
		// height 0, and no DisplayAnalysisView animation is still running.
		assertEquals(0, PapersTest.current(app).findViewById(R.id.scrollView_material).getLayoutParams().height);
		assertFalse(PapersTest.animating(DisplayAnalysisView.class));
	}

	@Test
	public void answerCardMarksRightAndWrongAndJumpsToTheQuestion() throws Exception {
		AppRun app = submitted("an3", 2703);
		app.current.findViewById(R.id.btn_solution_all).performClick();
		app.run(3000);
		app.current.findViewById(R.id.text_answers).performClick();
		app.run(1000);
		assertEquals("AnswerCartActivity", HomeTest.name(app));
		View root = app.current.getWindow().getDecorView();
		// A card opened from an analysis hides its submit button.
		assertEquals(View.GONE, root.findViewById(R.id.btn_submit).getVisibility());
		// Each cell pairs a question number with R or W. The unanswered third question counts as
		// wrong.
		assertEquals(Arrays.asList("1R", "2W", "1W"), PapersTest.cells(root, R.id.answer_cart_list));
		// The tapped cell returns to the analysis at pager position 4, which shows that question.
		PapersTest.tapCell(app, root, R.id.answer_cart_list, 1, 0);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals(4, PapersTest.pager(app).getCurrentItem());
		assertTrue(page(app, 4).toString().contains("影响资金等值的因素有"));
	}

	static int collectIcon(AppRun app) {
		// The top compound drawable of the collect toggle distinguishes favourited (bar_collected)
		// from not (bar_collect_disable).
		return shadowOf(((TextView) app.current.findViewById(R.id.checked_text_collect)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void favouriteFollowsTheServerAndFillsTheFavouritesList() throws Exception {
		// Favouriting in the error book makes the question the only entry of the site's
		// favourites.
		AppRun app = analysis("an4", 2704, site(10, "IncorrectBySiteResult", "3100"));
		assertEquals(R.drawable.bar_collect_disable, collectIcon(app));
		app.current.findViewById(R.id.checked_text_collect).performClick();
		app.run(1000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bar_collected, collectIcon(app));
		back(app);
		open(app, site(12, "FavorBySiteResult", "3100"));
		assertEquals(1, PapersTest.pager(app).getAdapter().getCount());
		assertTrue(page(app, 0).toString().contains("不影响资金时间价值大小的是"));
		assertEquals(R.drawable.bar_collected, collectIcon(app));
		// Unfavouriting from the favourites list empties it, so the next open shows the failure
		// toast.
		app.current.findViewById(R.id.checked_text_collect).performClick();
		app.run(1000);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bar_collect_disable, collectIcon(app));
		back(app);
		open(app, site(12, "FavorBySiteResult", "3100"));
		assertEquals("试卷解析加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removingFromTheErrorBookDropsTheQuestionOnTheServer() throws Exception {
		// ExamType 20 opens the same error book with the counter at 1 of 2.
		AppRun app = analysis("an5", 2705, site(20, "IncorrectBySiteResult", "3100"));
		assertEquals("[1,   /2]", counter(app));
		app.current.findViewById(R.id.text_remove_erro).performClick();
		app.run(1000);
		assertEquals("已从错题中移除", ShadowToast.getTextOfLatestToast());
		// Removing drops the page, and the counter becomes 1 of 1; the removal also holds on the
		// server, as the reopen below shows.
		assertEquals(1, PapersTest.pager(app).getAdapter().getCount());
		assertEquals("[1,   /1]", counter(app));
		back(app);
		open(app, site(10, "IncorrectBySiteResult", "3100"));
		assertEquals(1, PapersTest.pager(app).getAdapter().getCount());
		assertTrue(page(app, 0).toString().contains("关于单利和复利"));
		app.current.findViewById(R.id.text_remove_erro).performClick();
		app.run(1000);
		// Removing the last remaining question closes the analysis and returns to MainActivity; a
		// third open finds the list empty.
		assertEquals("MainActivity", HomeTest.name(app));
		open(app, site(20, "IncorrectBySiteResult", "3100"));
		assertEquals("试卷解析加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** Taps "show analysis" on the page and returns its texts. */
	static List<String> show(AppRun app, int position) throws Exception {
		// Reads the page once to move to it, taps show-analysis, then reads it again so the
		// returned texts include the revealed analysis.
		page(app, position);
		PapersTest.current(app).findViewById(R.id.tv_analysis_show).performClick();
		return page(app, position);
	}

	/** Opens the first textbook chapter in the textbook tree's analysis type, through its "few left" dialog. */
	static void textbookAnalysis(AppRun app) throws Exception {
		// From any other screen, it taps home item 4, waits 1500 ms and chooses the tree's
		// analysis type. Already on SyncBookActivity, only the chapter tap and its dialog run.
		if (!HomeTest.name(app).equals("SyncBookActivity")) {
			HomeTest.tap(app, 4);
			app.run(1500);
			app.current.findViewById(R.id.btn_sync_analysis).performClick();
		}
		PracticeTest.row(app, 0).findViewById(R.id.btn_practice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
	}

	@Test
	public void analysisModeShowsTheAnalysisOnRequestSavesWhatWasReadAndContinues() throws Exception {
		AppRun app = HomeTest.home("an6", 2706);
		textbookAnalysis(app);
		assertEquals(5, PapersTest.pager(app).getAdapter().getCount());
		// In analysis mode a page first offers show-analysis and hides the correct answer until it
		// is tapped.
		assertTrue(page(app, 0).toString(), page(app, 0).contains("查看解析") && !page(app, 0).contains("正确答案："));
		assertTrue(show(app, 0).contains("正确答案："));
		// Two of the five questions are revealed. On the last page the menu reports 3 left, i.e. 5
		// − 2.
		show(app, 1);
		page(app, 4);
		((SlidingFragmentActivity) app.current).getSlidingMenu().showMenu();
		app.run(300);
		assertTrue(app.texts().toString(), app.texts().contains("还剩 3道题，马上达到终点，加油！"));
		// Continue reloads only the three unread questions, and ExamApplication.shengYuTiShu holds
		// that count.
		app.current.findViewById(R.id.btn_continue).performClick();
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals(3, PapersTest.pager(app).getAdapter().getCount());
		assertEquals(3, ExamApplication.shengYuTiShu);
		show(app, 0);
		// One more question is read before leaving, so reopening the chapter leaves 3 − 1 = 2
		// pages.
		back(app);
		assertEquals("SyncBookActivity", HomeTest.name(app));
		textbookAnalysis(app);
		assertEquals(2, PapersTest.pager(app).getAdapter().getCount());
	}

	@Test
	public void aReadChapterOffersToBuyTheLockedNextOne() throws Exception {
		AppRun app = HomeTest.home("an7", 2707);
		// the textbook tree: the free first chapter read now, the paid second one not bought
		textbookAnalysis(app);
		// Reading all five questions completes the chapter. The menu then shows the completion
		// message and a buy button, and hides btn_next.
		for (int i = 0; i < 5; i++)
			show(app, i);
		((SlidingFragmentActivity) app.current).getSlidingMenu().showMenu();
		app.run(300);
		assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("恭喜您：本章已看完，距离成功又进一步！", "购买")));
		assertEquals(View.GONE, app.current.findViewById(R.id.btn_next).getVisibility());
		// With SaveUserPaper marked down, saving the reading record fails: the screen stays and a
		// toast reports the failure. The finally restores the endpoint even if the click throws,
		// so later steps and tests see it up.
		stubserver.StubServer.DOWN.add("SaveUserPaper");
		try {
			app.current.findViewById(R.id.btn_next_goumai).performClick();
			app.run(1000);
		} finally {
			stubserver.StubServer.DOWN.remove("SaveUserPaper");
		}
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals("看题记录保存失败", ShadowToast.getTextOfLatestToast());
		app.current.findViewById(R.id.btn_next_goumai).performClick();
		// Opening the purchase takes time, so the loop polls up to 40 × 50 ms (2 s) for the pay
		// info screen.
		for (int i = 0; i < 40 && !HomeTest.name(app).equals("SecurePayInfo2Activity"); i++)
			app.run(50);
		assertEquals("SecurePayInfo2Activity", HomeTest.name(app));
		// The pay info screen receives ExamSiteId 4200 as an int extra.
		assertEquals(4200, app.current.getIntent().getIntExtra("ExamSiteId", 0));
	}

	/** Taps a control of the display settings popup (opened from the bottom bar). */
	static void setting(AppRun app, int id) throws Exception {
		app.current.findViewById(R.id.text_display_setting).performClick();
		app.run(100);
		// The popup is reached as the application's latest PopupWindow. Each tap is followed by
		// 300 ms so the open pages can restyle.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		app.run(300);
	}

	@Test
	public void nightModeAndFontSizeAreKeptAndAppliedToTheOpenPages() throws Exception {
		AppRun app = analysis("an8", 2708, site(10, "IncorrectBySiteResult", "3100"));
		page(app, 0);
		TextView content = (TextView) PapersTest.current(app).findViewById(R.id.tv_question_content);
		// The starting text size, compared against after every change.
		float size = content.getTextSize();
		setting(app, R.id.tv_night);
		assertTrue(ConfigExam.bNightMode);
		// Night mode sets the global flag and recolours the container of the open page.
		assertEquals(app.current.getResources().getColor(R.color.yj_mainbg_night),
				((ColorDrawable) PapersTest.current(app).findViewById(R.id.container_all).getBackground()).getColor());
		// Three increases end with the largest-size toast, and FaceSizeMode 2 is stored.
		for (int i = 0; i < 3; i++)
			setting(app, R.id.tv_add_typeface);
		assertEquals("已是最大字号", ShadowToast.getTextOfLatestToast());
		assertTrue(content.getTextSize() > size);
		back(app);
		open(app, site(10, "IncorrectBySiteResult", "3100"));
		// Read after reopening: both NightMode and FaceSizeMode survived the screen being closed.
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app.current);
		assertTrue(prefs.getbooleanValue("NightMode", false));
		assertEquals(2, prefs.getIntValue("FaceSizeMode", 0));
		page(app, 0);
		// The reopened page applies the enlarged size.
		assertEquals(content.getTextSize(), ((TextView) PapersTest.current(app).findViewById(R.id.tv_question_content)).getTextSize(), 0);
		setting(app, R.id.tv_day);
		// Day mode and two decreases bring the text back to its starting size and colour, with the
		// smallest-size toast.
		setting(app, R.id.tv_reduce_typeface);
		setting(app, R.id.tv_reduce_typeface);
		assertEquals("已是最小字号", ShadowToast.getTextOfLatestToast());
		assertEquals(size, ((TextView) PapersTest.current(app).findViewById(R.id.tv_question_content)).getTextSize(), 0);
		assertEquals(app.current.getResources().getColor(R.color.yj_mainbg_light),
				((ColorDrawable) PapersTest.current(app).findViewById(R.id.container_all).getBackground()).getColor());
		assertTrue(!prefs.getbooleanValue("NightMode", true));
	}

	/** Opens the note editor from the page's note row (after showing the analysis). */
	static void editNote(AppRun app, int position) throws Exception {
		show(app, position);
		PapersTest.current(app).findViewById(R.id.checked_yj_black_one_note).performClick();
		app.run(500);
		// The activity name is matched with its spelling as registered.
		assertEquals("NoteEditAcitvity", HomeTest.name(app));
	}

	@Test
	public void notesAreSavedWithTheirImagesShownOnThePageAndListed() throws Exception {
		AppRun app = analysis("an9", 2709, site(10, "IncorrectBySiteResult", "3100"));
		editNote(app, 0);
		assertTrue(app.texts().contains("添加笔记"));
		// Saving with an empty text only shows the prompt toast.
		app.current.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());
		((TextView) app.current.findViewById(R.id.et_note)).setText("存放地点不影响时间价值");
		app.current.findViewById(R.id.tv_add_image).performClick();
		// The picker's request is answered with a copied image file as its data URI. After 1500 ms
		// one thumbnail is in container_image.
		IntentForResult pick = shadowOf(app.current).getNextStartedActivityForResult();
		File image = new File("target/note.png");
		Files.copy(Paths.get("stubs/server/data/static/img/cashflow.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(app.current).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		app.run(1500);
		assertEquals(1, ((ViewGroup) app.current.findViewById(R.id.container_image)).getChildCount());
		// Back with unsaved changes raises a dialog; its negative button keeps the editor open.
		app.current.onBackPressed();
		app.run(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		assertEquals("NoteEditAcitvity", HomeTest.name(app));
		app.current.findViewById(R.id.tv_save).performClick();
		app.run(1500);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page(app, 0).containsAll(Arrays.asList("编辑笔记", "存放地点不影响时间价值")));
		// From the analysis page the gallery opens read-only: delete is hidden and the title reads
		// 1/1.
		PapersTest.current(app).findViewById(R.id.container_image).findViewById(R.id.iv_photo).performClick();
		app.run(500);
		assertEquals("GalleryActivity", HomeTest.name(app));
		assertEquals(View.GONE, app.current.findViewById(R.id.tv_delete).getVisibility());
		assertEquals("1/1", ((TextView) app.current.findViewById(R.id.tv_title)).getText().toString());
		back(app);
		back(app);
		// Type 11 lists the site's notes, and the saved note is its single question.
		open(app, site(11, "ReMarkBySiteResult", "3100"));
		assertEquals(1, PapersTest.pager(app).getAdapter().getCount());
		editNote(app, 0);
		assertEquals("存放地点不影响时间价值", ((TextView) app.current.findViewById(R.id.et_note)).getText().toString());
		((TextView) app.current.findViewById(R.id.et_note)).setText("");
		// Opened from the editor, the gallery offers delete, which removes the only image.
		app.current.findViewById(R.id.container_image).findViewById(R.id.iv_photo).performClick();
		app.run(500);
		assertEquals("GalleryActivity", HomeTest.name(app));
		assertEquals("1/1", ((TextView) app.current.findViewById(R.id.tv_title)).getText().toString());
		app.current.findViewById(R.id.tv_delete).performClick();
		app.run(500);
		assertEquals(0, ((ViewGroup) app.current.findViewById(R.id.container_image)).getChildCount());
		// Saving empty text with no image clears the note. The page offers add-note again, and the
		// notes list is then empty.
		app.current.findViewById(R.id.tv_save).performClick();
		app.run(1500);
		assertTrue(page(app, 0).contains("添加笔记"));
		back(app);
		open(app, site(11, "ReMarkBySiteResult", "3100"));
		assertEquals("试卷解析加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askingAboutAQuestionReturnsTheNewCountToThePage() throws Exception {
		AppRun app = analysis("an2", 2702, site(10, "IncorrectBySiteResult", "3100"));
		List<String> page = show(app, 1);
		// The count after the ask label starts at 0 and becomes 1 once the question is submitted.
		assertEquals("0", page.get(page.indexOf("我要提问") + 1));
		PapersTest.current(app).findViewById(R.id.tv_analysis_myquestions).performClick();
		app.run(500);
		assertEquals("AskActivity", HomeTest.name(app));
		assertTrue(app.texts().toString().contains("关于单利和复利的说法"));
		app.current.findViewById(R.id.tv_submit).performClick();
		app.run(500);
		// An empty question is refused with a toast, and AskActivity stays open.
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
		assertEquals("AskActivity", HomeTest.name(app));
		((TextView) app.current.findViewById(R.id.et_question)).setText("复利为什么不小于单利？");
		app.current.findViewById(R.id.tv_submit).performClick();
		app.run(1500);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
		page = page(app, 1);
		assertEquals("1", page.get(page.indexOf("我要提问") + 1));
		// The personal quiz list shows the new question with zero replies.
		assertEquals(Arrays.asList("复利为什么不小于单利？ | 0条回复"), personalList(app, R.id.btn_personal_quiz, "PersonalQuizActivity"));
	}

	/** Leaves the analysis for the personal centre and returns the rows of one of its lists. */
	static List<String> personalList(AppRun app, int button, String screen) throws Exception {
		// Leaves the analysis first, then opens the personal centre and the chosen list inside it.
		back(app);
		SettingsTest.open(app, R.id.personal_center_rl, "PersonalCenterActivity");
		SettingsTest.open(app, button, screen);
		return PersonalTest.rows(app);
	}

	@Test
	public void theVideoExplanationPlaysByItsVidAndTakesComments() throws Exception {
		AppRun app = analysis("an3", 2703, site(10, "IncorrectBySiteResult", "3100"));
		// Only the first of the two questions has a video explanation.
		assertTrue(show(app, 0).contains("视频解析"));
		assertTrue(!show(app, 1).contains("视频解析"));
		page(app, 0);
		PapersTest.current(app).findViewById(R.id.tv_analysis_video).performClick();
		app.run(1000);
		assertEquals("CCPlayCommentActivity", HomeTest.name(app));
		ShadowVideoView video = shadowOf((VideoView) app.current.findViewById(R.id.video_view));
		// The player is given the video URL of the first question and has been started.
		assertEquals("http://api.example/video/v51002.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(app.texts().contains("暂无评论"));
		app.current.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((TextView) app.current.findViewById(R.id.et_comment)).setText("存放地点这个选项很有迷惑性");
		app.current.findViewById(R.id.tv_send).performClick();
		app.run(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.texts().toString(), app.texts().contains("解析3：存放地点这个选项很有迷惑性"));
		// isPlayyerCallback is true while the player screen is open and false after returning to
		// the analysis.
		assertTrue(InfoManager.getInstance().isPlayyerCallback());
		back(app);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertTrue(!InfoManager.getInstance().isPlayyerCallback());
		// Fetching the video URL returns more than 1000 bytes.
		assertTrue(HttpUtil.readStream(new java.net.URL(video.getVideoURIString()).openStream()).length > 1000);
		String comment = personalList(app, R.id.btn_personal_evaluation, "PersonalEvaluationActivity").get(0);
		assertTrue(comment, comment.startsWith("存放地点这个选项很有迷惑性 | "));
	}

	@Test
	public void aSearchedQuestionPreviewsItsPictureAndShowsItsExamPoints() throws Exception {
		Bundle b = new Bundle();
		// Type 13 with SearchQuestionResult loads the single question 51003 by QuestionID instead
		// of by site.
		b.putInt("ExamType", 13);
		b.putString("ParseMark", "SearchQuestionResult");
		b.putInt("QuestionID", 51003);
		b.putString("DisplayTitle", "搜题");
		AppRun app = analysis("an5", 2705, b);
		assertEquals(1, PapersTest.pager(app).getAdapter().getCount());
		page(app, 0);
		// Tapping the first content image opens the preview with the image's URL and MATRIX
		// scaling.
		AppRun.find(PapersTest.current(app).findViewById(R.id.question_content_images), ImageView.class).get(0).performClick();
		app.run(1500);
		assertEquals("PreviewPictureActivity", HomeTest.name(app));
		assertEquals("http://api.example/img/cashflow.png", app.current.getIntent().getStringExtra("previewURL"));
		assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) app.current.findViewById(R.id.iv_photo)).getScaleType());
		back(app);
		page(app, 0);
		// The exam-point dialog shows the point's path and a rating of 2.
		PapersTest.current(app).findViewById(R.id.tv_solution_keypoint).performClick();
		Dialog sites = ShadowDialog.getLatestDialog();
		assertEquals("资金时间价值>资金等值计算", ((TextView) sites.findViewById(R.id.tv_kaodian)).getText().toString());
		assertEquals(2, ((RatingBar) sites.findViewById(R.id.rating)).getRating(), 0);
	}

	@Test
	public void shakeToShareListensWhileTheAnalysisIsShown() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// An accelerometer is added first, so the analysis has a sensor to listen to.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppRun app = analysis("an4", 2704, site(10, "IncorrectBySiteResult", "3100"));
		assertEquals(1, sensors.getListeners().size());
		app.current.findViewById(R.id.text_answers).performClick();
		app.run(1000);
		assertEquals("AnswerCartActivity", HomeTest.name(app));
		// Leaving for the answer card unregisters the listener, and returning registers it again,
		// so one listener exists while the analysis is shown.
		assertEquals(0, sensors.getListeners().size());
		back(app);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		assertEquals(1, sensors.getListeners().size());
	}
}
