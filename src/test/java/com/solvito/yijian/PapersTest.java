/*
 * Covers taking a paper from start to report on top of HomeTest helpers: a user reaches the home
 * screen, a tile or a past-paper row opens DisplayPapersActivity, and the static helpers here read
 * and tap the ViewPager's current page, its option rows and the answer-card grids. Answers are
 * checked in StaticMemberUtils' paper map, and answer cards and reports show cell states as
 * background drawables that cells turns into one-letter marks. submit presses the button and
 * confirms the dialog; the report screen, its extras and its texts are then checked. Screens that
 * a report starts are taken from the shadow's queue instead of run.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.info.CapabilityReportCompareInfo;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.view.ChoicePapersAnswerView;
import com.solvito.yijian.view.DisplayPapersView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Taking a paper: opening it, answering, the answer card, submitting, past papers, the two reports. */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {
	/**
	 * Looked up on app.current each time, since the current activity changes as screens open.
	 */
	static ViewPager pager(AppRun app) {
		return (ViewPager) app.current.findViewById(R.id.pager);
	}

	static void open(AppRun app, int tile) throws Exception {
		// tile is a home-screen position passed to HomeTest.tap; 1500 ms lets the paper load and
		// render.
		HomeTest.tap(app, tile);
		app.run(1500);
	}

	static void turn(AppRun app, int page) throws Exception {
		pager(app).setCurrentItem(page);
		app.run(300);
	}

	/**
	 * The pager keeps neighbouring pages as children, so the current one is the child whose left
	 * edge equals currentItem times the pager width; page 3 of a 480-pixel pager sits at left
	 * 1440. Returns null when no child lines up.
	 */
	static View current(AppRun app) {
		ViewPager pager = pager(app);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		return null;
	}

	/** The texts of the pager's current page. */
	static List<String> page(AppRun app) {
		return AppRun.texts(current(app));
	}

	/** Taps the option row on the current page; returns the page shown then. */
	static int option(AppRun app, int row) throws Exception {
		ListView list = (ListView) current(app).findViewById(R.id.choice_question_list_view);
		// A fresh row view is built for the click, with both position and id set to row; the
		// current page must be non-null or the lookup above throws.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.run(500);
		// The returned index shows whether the pager moved on: single-choice taps advance it,
		// multiple-choice taps leave it in place.
		return pager(app).getCurrentItem();
	}

	/** The key drawables of the current page's options. */
	static List<Integer> keys(AppRun app) {
		List<Integer> keys = new ArrayList<Integer>();
		// Options come in page order; each key's background resource id tells a normal key from a
		// checked one.
		for (View v : AppRun.find(current(app), ChoicePapersAnswerView.class))
			keys.add(shadowOf(v.findViewById(R.id.tv_choice_key).getBackground()).getCreatedFromResId());
		return keys;
	}

	/** The answer-card cells: number and state (+ answered, - not answered, R right, W wrong, . unmarked). */
	static List<String> cells(View root, int listId) {
		ExpandableListView list = (ExpandableListView) root.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			GridView grid = grid(list, g);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				Drawable bg = cell.findViewById(R.id.lin).getBackground();
				// A cell without background yields 0 and so the "." mark.
				int id = bg == null ? 0 : shadowOf(bg).getCreatedFromResId();
				// Number and mark are joined, e.g. cell "3" with answer_btn_right gives "3R".
				out.add(((TextView) cell.findViewById(R.id.textchild)).getText() + (id == R.drawable.answer_btn_answered ? "+"
						: id == R.drawable.answer_btn_not_answered ? "-" : id == R.drawable.answer_btn_right ? "R"
								: id == R.drawable.answer_btn_wrong ? "W" : "."));
			}
		}
		return out;
	}

	static GridView grid(ExpandableListView list, int group) {
		// Child 0 of a group holds that group's grid; the child view is built anew from the
		// adapter on each call.
		return (GridView) list.getExpandableListAdapter().getChildView(group, 0, true, null, list)
				.findViewById(R.id.GridView_toolbar);
	}

	static void tapCell(AppRun app, View root, int listId, int group, int i) throws Exception {
		GridView grid = grid((ExpandableListView) root.findViewById(listId), group);
		// Position and id are both i; the 1000 ms run lets the jump to the question or the return
		// to the paper finish.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		app.run(1000);
	}

	/** Presses the submit button under rootId's view and confirms the dialog about unanswered questions. */
	static void submit(AppRun app, View root) throws Exception {
		// root is either the pager's current page or a whole window, so the same helper serves the
		// paper's last page and the answer-card screen.
		root.findViewById(R.id.btn_submit).performClick();
		app.run(300);
		// The latest dialog must be the unanswered-questions prompt; its positive button confirms,
		// and 3000 ms covers scoring and opening the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		app.run(3000);
	}

	/** The intent of the screen just started, taken so that the app does not open it. */
	static Intent started(AppRun app) {
		// The result-request queue is polled and dropped, and the next plain started intent is
		// returned, so the test inspects it without running the screen.
		shadowOf(app.current).getNextStartedActivityForResult();
		return shadowOf(app.current).getNextStartedActivity();
	}

	static AppRun pastPaper(String user, int id, int row) throws Exception {
		AppRun app = HomeTest.home(user, id);
		// Tile 0 opens the past-paper list; row 0 is the 2013 paper and row 1 the 2014 paper.
		open(app, 0);
		ListView list = (ListView) app.current.findViewById(R.id.list_past_exam);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.run(2000);
		return app;
	}

	@Test
	public void tilesAndPastPapersOpenThePaperWithItsPages() throws Exception {
		AppRun app = HomeTest.home("pa1", 2601);
		open(app, 3);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		// Page counts differ per source: 6 for tile 3, 7 for tile 1, 13 for the first past paper;
		// the other tests submit from the last page, which holds the answer card.
		assertEquals(6, pager(app).getAdapter().getCount());
		assertTrue(page(app).toString(), page(app).contains("[单选择题]"));
		HomeTest.back(app);
		open(app, 1);
		assertEquals(7, pager(app).getAdapter().getCount());
		// Tile 1 opens on a section heading page rather than a question.
		assertEquals("[一、单项选择题, 共3题，每题1分。]", page(app).toString());
		HomeTest.back(app);
		open(app, 0);
		assertEquals("PastExamActivity", HomeTest.name(app));
		assertEquals("[真题模考, 2013年《建设工程经济》真题, 难度：0.62, 2014年《建设工程经济》真题, 难度：0.55]",
				app.texts().toString());
		ListView list = (ListView) app.current.findViewById(R.id.list_past_exam);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.run(2000);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(13, pager(app).getAdapter().getCount());
	}

	@Test
	public void singleChoiceMovesOnChoicesToggleAndAnswersSurvivePaging() throws Exception {
		AppRun app = HomeTest.home("pa2", 2602);
		open(app, 3);
		int single = R.drawable.option_btn_single_normal, checked = R.drawable.option_btn_single_checked;
		// Pages 0 and 1 are single choice, so each tap advances the pager by one.
		assertEquals(1, option(app, 3));
		assertEquals(2, option(app, 1));
		// Page 2 is multiple choice and taps toggle in place: row 0 on, row 1 on, row 0 off,
		// leaving only B, which the map stores under 51005.
		assertEquals(2, option(app, 0));
		assertEquals(2, option(app, 1));
		assertEquals(2, option(app, 0));
		assertEquals(Arrays.asList(R.drawable.option_btn_multi_normal, R.drawable.option_btn_multi_checked,
				R.drawable.option_btn_multi_normal, R.drawable.option_btn_multi_normal, R.drawable.option_btn_multi_normal),
				keys(app));
		assertEquals("B", StaticMemberUtils.getPaperMap().get("51005"));
		turn(app, 3);
		// On page 3 rows 2 and 3 stay checked together and are stored as "CD" for 51007.
		assertEquals(3, option(app, 2));
		assertEquals(3, option(app, 3));
		assertEquals("CD", StaticMemberUtils.getPaperMap().get("51007"));
		// Paging to 5 and back to 0 must keep page 0's choice: only row 3 checked.
		turn(app, 5);
		turn(app, 0);
		assertEquals(Arrays.asList(single, single, single, checked), keys(app));
		assertEquals("[单选择题]", page(app).get(0));
	}

	@Test
	public void answerCardMarksAnsweredQuestionsAndJumpsToThem() throws Exception {
		AppRun app = HomeTest.home("pa3", 2603);
		open(app, 1);
		turn(app, 1);
		assertEquals(2, option(app, 0));
		turn(app, 6);
		// Numbering restarts per group, so the fourth cell is question 1 of the next group; only
		// the answered first question shows "+".
		assertEquals(Arrays.asList("1+", "2-", "3-", "1-"), cells(current(app), R.id.adpater_answer_cart_list));
		// Cell 2 of group 0 jumps to pager page 3, one past its index because page 0 is the
		// heading.
		tapCell(app, current(app), R.id.adpater_answer_cart_list, 0, 2);
		assertEquals(3, pager(app).getCurrentItem());
		assertEquals(4, option(app, 0));
		app.current.findViewById(R.id.text_answers).performClick();
		app.run(1000);
		assertEquals("AnswerCartActivity", HomeTest.name(app));
		// The separate answer-card screen shows the same marks, now with question 3 answered as
		// well.
		assertEquals(Arrays.asList("1+", "2-", "3+", "1-"), cells(app.current.getWindow().getDecorView(), R.id.answer_cart_list));
		// A tap here closes the card screen and returns to the paper at page 2.
		tapCell(app, app.current.getWindow().getDecorView(), R.id.answer_cart_list, 0, 1);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(2, pager(app).getCurrentItem());
	}

	/** Flings a material panel's handle down (or up) as a finger does: down, two moves and up within 20 ms. */
	static void fling(View handle, boolean down) {
		// All events share down time t; the 100-pixel travel in 20 ms makes a fast swipe along y.
		long t = android.os.SystemClock.uptimeMillis();
		float[] y = down ? new float[] { 10, 60, 110 } : new float[] { 110, 60, 10 };
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y[0], 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y[1], 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y[2], 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y[2], 0));
	}

	/** Whether a thread started by the view class (its material panel's animation) still runs. */
	static boolean animating(Class<?> view) {
		// Matches threads whose own class is nested in the view class, such as an anonymous Thread
		// subclass; a plain Thread running a nested Runnable is not matched.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == view)
				return true;
		return false;
	}

	@Test
	public void theMaterialPanelFlungDownAndStraightBackUpEndsBothAnimations() throws Exception {
		AppRun app = pastPaper("v1", 3501, 0);
		turn(app, 9);
		View handle = current(app).findViewById(R.id.pack_up);
		// Down and straight back up before the first animation ends; after 1 s the material scroll
		// view must be collapsed to height 0 with no panel thread left.
		fling(handle, true);
		fling(handle, false);
		app.run(1000);
		assertEquals(0, current(app).findViewById(R.id.scrollView_material).getLayoutParams().height);
		assertFalse(animating(DisplayPapersView.class));
		fling(handle, true);
		app.run(2000);
		assertTrue(current(app).findViewById(R.id.scrollView_material).getLayoutParams().height > 0);
		assertFalse(animating(DisplayPapersView.class));
	}

	@Test
	public void submitAsksAboutUnansweredQuestionsScoresAndOpensTheReport() throws Exception {
		AppRun app = HomeTest.home("pa4", 2604);
		open(app, 3);
		turn(app, 5);
		// Submitting the untouched paper must stay on the paper and show the failure toast.
		submit(app, current(app));
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		turn(app, 0);
		assertEquals(1, option(app, 3));
		app.current.findViewById(R.id.text_answers).performClick();
		app.run(1000);
		// This time the submit comes from the answer-card screen and leads to
		// CapacityReportActivity.
		submit(app, app.current.getWindow().getDecorView());
		assertEquals("CapacityReportActivity", HomeTest.name(app));
		android.os.Bundle e = app.current.getIntent().getExtras();
		// Extras are joined into one string: ExamType 0, PaperID 7201, SubjectID 101 and the
		// display title.
		assertEquals("0 7201 101 快速智能练习", e.getInt("ExamType") + " " + e.getString("PaperID") + " "
				+ e.getString("SubjectID") + " " + e.getString("DisplayTitle"));
		assertEquals("1", ((TextView) app.current.findViewById(R.id.tv_capactity_right)).getText().toString());
		HomeTest.back(app);
		open(app, 1);
		turn(app, 1);
		assertEquals(2, option(app, 0));
		turn(app, 6);
		submit(app, current(app));
		assertEquals("PapersReportActivity", HomeTest.name(app));
		e = app.current.getIntent().getExtras();
		// The tile-1 paper reports through PapersReportActivity with ExamType 1 and PaperID 7101.
		assertEquals("1 7101 组卷模考", e.getInt("ExamType") + " " + e.getString("PaperID") + " " + e.getString("DisplayTitle"));
		assertEquals("1", ((TextView) app.current.findViewById(R.id.tv_capactity_right)).getText().toString());
	}

	@Test
	public void pastPapersOpenAndShowTheirStateAfterASubmitWhichStoresThePaper() throws Exception {
		AppRun app = pastPaper("pa5", 2605, 1);
		assertEquals("2014年《建设工程经济》真题", ((TextView) app.current.findViewById(R.id.paper_title)).getText().toString());
		assertEquals(6, pager(app).getAdapter().getCount());
		turn(app, 1);
		assertEquals(2, option(app, 0));
		turn(app, 5);
		submit(app, current(app));
		assertEquals("PapersReportActivity", HomeTest.name(app));
		// checked_left returns to the past-paper list, where the submitted 2014 paper now carries
		// an extra status text.
		app.current.findViewById(R.id.checked_left).performClick();
		app.run(1500);
		assertEquals("PastExamActivity", HomeTest.name(app));
		assertEquals("[真题模考, 2013年《建设工程经济》真题, 难度：0.62, 2014年《建设工程经济》真题, 难度：0.55, 未完成]",
				app.texts().toString());
		// Submitting also stores the paper JSON under id 7002.
		assertTrue(ExamORM.getInstance(app.current).queryPapersJson(7002).contains("\"PaperId\":7002"));
	}

	@Test
	public void paperReportShowsTheScoreAgainstOtherUsersSitesChangeAndRightAndWrongCells() throws Exception {
		AppRun app = pastPaper("pa6", 2606, 0);
		turn(app, 1);
		assertEquals(2, option(app, 0));
		assertEquals(3, option(app, 0));
		turn(app, 4);
		assertEquals(5, option(app, 0));
		turn(app, 6);
		for (int row : new int[] { 0, 1, 2, 4 })
			option(app, row);
		turn(app, 7);
		for (int row : new int[] { 0, 1, 3 })
			option(app, row);
		turn(app, 12);
		submit(app, current(app));
		assertEquals("PapersReportActivity", HomeTest.name(app));
		List<String> texts = app.texts();
		// The five texts from the full-mark text on: maximum 12, score 6, share of users beaten,
		// site average 6.33 and accuracy 50.0%.
		assertEquals(Arrays.asList("满分12分", "6", "已击败考生\n50.0%", "全站平均分\n6.33分", "正确率\n50.0%"),
				texts.subList(texts.indexOf("满分12分"), texts.indexOf("满分12分") + 5));
		// Time texts differ between runs, so the regex strips them before the per-site summaries
		// are matched.
		assertTrue(texts.toString(), texts.toString().replaceAll("用时\\d+秒", "").contains("资金时间价值, 总题目数4题，共对2题，, 财务分析, 总题目数4题，共对2题，, 建设工程估价, 总题目数1题，共对0题，"));
		ListView compare = (ListView) app.current.findViewById(R.id.capacity_report_compare_list);
		CapabilityReportCompareInfo first = (CapabilityReportCompareInfo) compare.getAdapter().getItem(0);
		assertEquals(3, compare.getAdapter().getCount());
		// Before and current star counts of the first site, 3.3 and 2.5.
		assertEquals("资金时间价值 3.3 2.5", first.getCapabilityName() + " " + first.getBeforeStarCount() + " " + first.getCurrentStarCount());
		View root = app.current.getWindow().getDecorView();
		// Right and wrong marks follow the submitted answers; "3-" is the last multiple-choice
		// question, left unanswered.
		assertEquals(Arrays.asList("1R", "2W", "3W", "4R", "1R", "2R", "1W", "2W", "3-"), cells(root, R.id.report_cart_list));
		GridView grid = grid((ExpandableListView) root.findViewById(R.id.report_cart_list), 0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// Cell 1 opens the question view for QuestionID 51002.
		assertEquals(51002, started(app).getIntExtra("QuestionID", 0));
		for (int button : new int[] { R.id.btn_solution_all, R.id.btn_solution_wrong }) {
			app.current.findViewById(button).performClick();
			Intent next = started(app);
			// AnalysisAll is true only for btn_solution_wrong, and both buttons pass PaperID 7001.
			assertEquals("DisplayAnalysisActivity " + (button == R.id.btn_solution_wrong) + " 7001",
					next.getComponent().getShortClassName().replace(".activity.", "") + " " + next.getBooleanExtra("AnalysisAll", false)
							+ " " + next.getStringExtra("PaperID"));
		}
		// Resetting first means the count covers only the share click, which must show no toast.
		ShadowToast.reset();
		app.current.findViewById(R.id.checked_share).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void capacityReportShowsRightCountSitesCellsAndTheErrorCountOfTheSite() throws Exception {
		AppRun app = HomeTest.home("pa1", 2601);
		open(app, 3);
		assertEquals(1, option(app, 3));
		assertEquals(2, option(app, 1));
		for (int row : new int[] { 0, 1, 2, 4 })
			option(app, row);
		turn(app, 5);
		submit(app, current(app));
		assertEquals("CapacityReportActivity", HomeTest.name(app));
		List<String> texts = app.texts();
		assertEquals("[答对题数, 2, 共5题]", texts.subList(texts.indexOf("答对题数"), texts.indexOf("答对题数") + 3).toString());
		assertTrue(texts.toString(), texts.toString().replaceAll("用时\\d+秒", "").contains("资金时间价值, 总题目数3题，共对2题，, 财务分析, 总题目数1题，共对0题，"));
		View root = app.current.getWindow().getDecorView();
		assertEquals(Arrays.asList("1R", "2W", "3R", "4W", "5W"), cells(root, R.id.report_cart_list));
		// The comparison section stays hidden for this report.
		assertEquals(View.GONE, app.current.findViewById(R.id.lin_capacity_compare).getVisibility());
		GridView grid = grid((ExpandableListView) root.findViewById(R.id.report_cart_list), 0);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(51005, started(app).getIntExtra("QuestionID", 0));
		android.os.Bundle report = app.current.getIntent().getExtras();
		// Reopens the same report activity with ExamType 19 and ExamSiteId 3200 added to its
		// extras.
		report.putInt("ExamType", 19);
		report.putString("ExamSiteId", "3200");
		app.current.startActivity(new Intent(app.current, app.current.getClass()).putExtras(report));
		app.run(2000);
		// The indices come from the first report's texts list, so this check relies on both
		// renderings listing texts in the same order.
		assertEquals("[答对题数, 2, 共5题]", app.texts().subList(texts.indexOf("答对题数"), texts.indexOf("答对题数") + 3).toString());
		app.current.findViewById(R.id.btn_solution_wrong).performClick();
		Intent next = started(app);
		// In this mode the wrong-answers button sends AnalysisAll true and shengyuCount 1.
		assertEquals("true 1", next.getBooleanExtra("AnalysisAll", false) + " " + next.getIntExtra("shengyuCount", -1));
	}
}
