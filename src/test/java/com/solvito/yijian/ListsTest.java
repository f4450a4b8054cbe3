/*
 * Tests the error book, error redo, favourites and notes screens, which list a user's questions in
 * two trees: by exam site on the left tab and by textbook chapter on the right. Each test logs in
 * a prepared user and opens a list, then reads its rows through the adapter. It expands rows by
 * their icon and opens the screen a row's button leads to, checking the extras that screen was
 * started with. lateLeftReply checks a tab switch while a request is pending, and the last test
 * buys a locked chapter through the pay screens before opening it.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.solvito.yijian.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Error book, error redo, favourites and notes: the user's questions by exam site and by textbook chapter. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/** Each row's caption and count (shown on the look button). */
	static List<String> rows(AppRun app, int look) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) app.current.findViewById(R.id.detail_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view per position, built without recycling, so rows outside the visible area
			// are read too.
			View row = list.getAdapter().getView(i, null, list);
			// Caption and the look button's trimmed text, as in 资金时间价值 共2题.
			out.add(((TextView) row.findViewById(R.id.caption)).getText() + " "
					+ ((TextView) row.findViewById(look)).getText().toString().trim());
		}
		return out;
	}

	/** Taps a row's look button and goes back: the screen it opened, its ExamType ExamSiteId SubjectID ParseMark DisplayTitle and pages. */
	static String look(AppRun app, int position, int button) throws Exception {
		PracticeTest.row(app, position).findViewById(button).performClick();
		app.run(3000);
		Bundle e = app.current.getIntent().getExtras();
		// ExamSiteId and SubjectID are read as strings here, as the asserted values show these
		// analysis screens receive them; ExamType reads 0 when absent.
		String opened = HomeTest.name(app) + " " + e.getInt("ExamType") + " " + e.getString("ExamSiteId") + " "
				+ e.getString("SubjectID") + " " + e.getString("ParseMark") + " " + e.getString("DisplayTitle") + " "
				+ PapersTest.pager(app).getAdapter().getCount();
		// Returns to the list so the next look starts from it.
		AnalysisTest.back(app);
		return opened;
	}

	static void tab(AppRun app, int button) throws Exception {
		app.current.findViewById(button).performClick();
		app.run(1500);
	}

	/** On the right tab: the left tab's reply comes in after the user has gone back to the right tab, which keeps its rows. */
	static void lateLeftReply(AppRun app, int look) throws Exception {
		List<String> right = rows(app, look);
		List<List<String>> shown = new ArrayList<List<String>>();
		// Switches to the left tab, starting its load.
		app.current.findViewById(R.id.btn_error_left).performClick();
		// Real time for the left reply to arrive while the main looper is not idled, so its
		// handling stays queued.
		Thread.sleep(1500);
		// Posted after that queued reply, so the capture runs only after the reply has been
		// handled and after the right-tab click below.
		new Handler(Looper.getMainLooper()).post(() -> shown.add(rows(app, look)));
		app.current.findViewById(R.id.btn_error_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The rows on the right tab are unchanged by the late left reply.
		assertEquals(right, shown.get(0));
	}

	/** Opens an entry of the exercise hub (我的练习) from the home screen. */
	static void open(AppRun app, int entry, String screen) throws Exception {
		SettingsTest.open(app, R.id.text_excise, "ExerciseActivity");
		SettingsTest.open(app, entry, screen);
	}

	@Test
	public void errorBookListsWrongAnswersBySiteAndChapterAndOpensAnalysisAndRedo() throws Exception {
		// A user with no wrong answers first sees the empty view with its message.
		AppRun app = HomeTest.home("e1", 3001);
		app.current.findViewById(R.id.main_icon_error_bt).performClick();
		app.run(2000);
		assertEquals("ErrorActivity", HomeTest.name(app));
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.personal_empty).getVisibility());
		assertEquals("暂无错题", ((TextView) app.current.findViewById(R.id.EmptyDip)).getText().toString());
		HomeTest.back(app);

		// After PracticeTest.save with these pairs, the reopened list holds two top rows.
		PracticeTest.save(3001, 7001, "51001", "B", "51002", "D", "51003", "B", "51004", "B", "51008", "A");
		app.current.findViewById(R.id.main_icon_error_bt).performClick();
		app.run(2000);
		assertEquals("我的错题", ((TextView) app.current.findViewById(R.id.title_bar)).getText().toString());
		assertEquals("[资金时间价值 共2题, 财务分析 共1题]", rows(app, R.id.error_look).toString());
		// Tapping a row's icon expands it and inserts its children below it; tapping again
		// collapses them.
		PracticeTest.row(app, 0).findViewById(R.id.icon).performClick();
		assertEquals("[资金时间价值 共2题, 利息的计算 共1题, 资金等值计算 共1题, 财务分析 共1题]", rows(app, R.id.error_look).toString());
		// Position 2 is now the child 资金等值计算, opened in the analysis screen with one page.
		assertEquals("DisplayAnalysisActivity 10 3102 101 IncorrectBySiteResult 我的错题 1", look(app, 2, R.id.error_look));
		PracticeTest.row(app, 0).findViewById(R.id.icon).performClick();
		assertEquals("[资金时间价值 共2题, 财务分析 共1题]", rows(app, R.id.error_look).toString());

		// Redo on row 1 opens a paper for 财务分析; here ExamType and ExamSiteId are int extras.
		Bundle e = PracticeTest.open(app, 1, R.id.btn_redo);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(3 + " " + 3200 + " 财务分析", e.getInt("ExamType") + " " + e.getInt("ExamSiteId") + " " + e.getString("DisplayTitle"));
		assertEquals(5, PapersTest.pager(app).getAdapter().getCount());
		PracticeTest.back(app, "ErrorActivity");

		// The chapter tree on the right tab; its look opens the analysis with ExamType 20 instead
		// of 10.
		tab(app, R.id.btn_error_right);
		assertEquals("[第一章 工程经济 共2题, 第二章 工程财务 共1题]", rows(app, R.id.error_look).toString());
		assertEquals("DisplayAnalysisActivity 20 4100 101 IncorrectBySiteResult 我的错题 2", look(app, 0, R.id.error_look));
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app.current);
		// Both trees are cached per user, subject and screen, with the chapter tree under a key
		// ending in Right.
		assertTrue(prefs.getValue("3001#$$#101#$$#ErrorActivity", "").contains("资金等值计算"));
		assertTrue(prefs.getValue("3001#$$#101#$$#ErrorActivityRight", "").contains("第二章 工程财务"));
	}

	@Test
	public void errorRedoListsTheSameTreesAndReloadsAfterARedo() throws Exception {
		AppRun app = HomeTest.home("e2", 3002);
		PracticeTest.save(3002, 7001, "51001", "B", "51005", "A", "51004", "B");
		// Tile 7, 错题练习, opens the redo screen, which shows the same site tree as the error book.
		HomeTest.tap(app, 7);
		assertEquals("ErroExerciseRedoActivity", HomeTest.name(app));
		assertEquals("[资金时间价值 共2题, 财务分析 共1题]", rows(app, R.id.error_look).toString());
		PracticeTest.row(app, 0).findViewById(R.id.icon).performClick();
		Bundle e = PracticeTest.open(app, 1, R.id.btn_redo);
		assertEquals(3 + " " + 3101, e.getInt("ExamType") + " " + e.getInt("ExamSiteId"));
		assertEquals(3, PapersTest.pager(app).getAdapter().getCount());
		PracticeTest.save(3002, 303101, "51001", "A", "51005", "A,B,C,E");
		// Back from the redo the list reloads, and after the second save 资金时间价值 is no longer
		// listed.
		PracticeTest.back(app, "ErroExerciseRedoActivity");
		assertEquals("[财务分析 共1题]", rows(app, R.id.error_look).toString());

		tab(app, R.id.btn_error_right);
		assertEquals("[第二章 工程财务 共1题]", rows(app, R.id.error_look).toString());
		lateLeftReply(app, R.id.error_look);
		// Another save, then leaving and reopening the screen, brings 第一章 back on the chapter tab.
		PracticeTest.save(3002, 7001, "51002", "A");
		app.current.onBackPressed();
		app.run(500);
		HomeTest.tap(app, 7);
		tab(app, R.id.btn_error_right);
		assertEquals("[第一章 工程经济 共1题, 第二章 工程财务 共1题]", rows(app, R.id.error_look).toString());
		e = PracticeTest.open(app, 0, R.id.btn_redo);
		// Redo from the chapter tab uses ExamType 17 instead of 3.
		assertEquals(17 + " " + 4100, e.getInt("ExamType") + " " + e.getInt("ExamSiteId"));
		assertEquals(6, PapersTest.pager(app).getAdapter().getCount());
	}

	@Test
	public void favouritesListTheUsersFavouriteQuestionsAndOpenTheirAnalysis() throws Exception {
		AppRun app = HomeTest.home("e3", 3003);
		// Favourites use the look button; their analysis opens with ExamType 12 by site and 21 by
		// chapter.
		open(app, R.id.btn_exercise_favor, "CollectActivity");
		assertEquals("[资金时间价值 共1题, 财务分析 共1题, 建设工程估价 共1题]", rows(app, R.id.look).toString());
		assertEquals("DisplayAnalysisActivity 12 3100 101 FavorBySiteResult 我的收藏 1", look(app, 0, R.id.look));
		// Expanding the third row places its child at position 3.
		PracticeTest.row(app, 2).findViewById(R.id.icon).performClick();
		assertEquals("DisplayAnalysisActivity 12 3301 101 FavorBySiteResult 我的收藏 1", look(app, 3, R.id.look));
		tab(app, R.id.btn_error_right);
		assertEquals("[第一章 工程经济 共1题, 第二章 工程财务 共1题, 第三章 建设工程估价 共1题]", rows(app, R.id.look).toString());
		assertEquals("DisplayAnalysisActivity 21 4100 101 FavorBySiteResult 我的收藏 1", look(app, 0, R.id.look));
		lateLeftReply(app, R.id.look);
	}

	@Test
	public void notesListTheUsersNotedQuestionsAndOpenTheirAnalysis() throws Exception {
		AppRun app = HomeTest.home("e4", 3004);
		open(app, R.id.btn_exercise_note, "NoteTopicActivity");
		assertEquals("[资金时间价值 共2题]", rows(app, R.id.look).toString());
		PracticeTest.row(app, 0).findViewById(R.id.icon).performClick();
		assertEquals("[资金时间价值 共2题, 利息的计算 共1题, 资金等值计算 共1题]", rows(app, R.id.look).toString());
		// Notes open the analysis with ExamType 11 by site and 23 by chapter.
		assertEquals("DisplayAnalysisActivity 11 3102 101 ReMarkBySiteResult 我的笔记 1", look(app, 2, R.id.look));
		tab(app, R.id.btn_error_right);
		assertEquals("[第一章 工程经济 共2题]", rows(app, R.id.look).toString());
		assertEquals("DisplayAnalysisActivity 23 4100 101 ReMarkBySiteResult 我的笔记 2", look(app, 0, R.id.look));
		lateLeftReply(app, R.id.look);
	}

	@Test
	public void paidChaptersStayLockedUntilTheyArePaidFor() throws Exception {
		AppRun app = HomeTest.home("e5", 3005);
		open(app, R.id.btn_exercise_favor, "CollectActivity");
		tab(app, R.id.btn_error_right);
		PracticeTest.row(app, 0).findViewById(R.id.icon).performClick();
		// Expanding 第二章 shows its section 第一节 below it.
		assertEquals("[第二章 工程财务 共2题, 第一节 财务分析 共2题]", rows(app, R.id.look).toString());
		View paid = PracticeTest.row(app, 0);
		// The locked chapter offers 购买 in place of its look button.
		assertEquals("购买", ((TextView) paid.findViewById(R.id.btn_renew)).getText().toString());
		assertEquals(View.GONE, paid.findViewById(R.id.look).getVisibility());
		PracticeTest.row(app, 1).findViewById(R.id.look).performClick();
		// Looking at the locked section starts no screen.
		assertNull(shadowOf(app.current).getNextStartedActivityForResult());

		// Buying opens the pay screen for the chapter's site, 4200.
		paid.findViewById(R.id.btn_renew).performClick();
		app.run(1500);
		assertEquals("SecurePayInfo2Activity", HomeTest.name(app));
		assertEquals(4200, app.current.getIntent().getIntExtra("ExamSiteId", 0));
		PayTest.tap(app, R.id.btn_submit, 2000);
		// AliPay.answer is static, so the paid answer is set only for the pay tap and restored in
		// finally even if the tap fails, leaving later tests unpaid.
		AliPay.answer = PayTest.PAID;
		try {
			PayTest.tap(app, R.id.pay_submit, 2000);
		} finally {
			AliPay.answer = AliPay.UNPAID;
		}
		// After paying, the run returns to the favourites list, where the buy button is gone and
		// both rows open their analysis.
		PayTest.result(app, "CollectActivity");
		assertEquals(View.GONE, PracticeTest.row(app, 0).findViewById(R.id.btn_renew).getVisibility());
		assertEquals("DisplayAnalysisActivity 21 4200 101 FavorBySiteResult 我的收藏 2", look(app, 0, R.id.look));
		assertEquals("DisplayAnalysisActivity 21 4210 101 FavorBySiteResult 我的收藏 2", look(app, 1, R.id.look));
	}
}
