/*
 * Exercises practice by exam site, by textbook chapter and by high-frequency part, along with
 * sprint papers, the ability report, search and QR scanning. Most tests open a list, press a row's
 * button and check the extras the next screen received. They also check the number of pages in the
 * PapersTest pager. save posts answers straight to the stub server, so a list reopened afterwards
 * must show new counts. started reads the request the screen queued without running it. opens
 * peeks at that same request, lets it run, and returns the first page of the analysis. Dialog
 * texts and toasts are matched exactly.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Practice by exam site and by textbook chapter, the sprint papers, the ability report, search. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	/** Submits answers ("questionId", "options", ...) to a paper as the stub server's client does. */
	static void save(int user, int paper, String... answers) throws Exception {
		// Pairs the varargs as (question id, options), so an odd count throws when reading
		// answers[i + 1].
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < answers.length; i += 2)
			list.append(i == 0 ? "" : ",").append("{\"QuestionId\":").append(answers[i]).append(",\"Options\":\"")
					.append(answers[i + 1]).append("\"}");
		// SubjectId is fixed at 101, and UserExamPaperId=0 is sent together with IsSavePaper=1.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/SaveUserPaper?SubjectId=101&UserId="
				+ user + "&PaperId=" + paper + "&UserExamPaperId=0&IsSavePaper=1").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		OutputStream out = c.getOutputStream();
		// Body for ("51001","A","51002","B"):
		// {"Answers":{"AnswerList":[{"QuestionId":51001,"Options":"A"},{"QuestionId":51002,"Options":"B"}]}},
		// encoded as UTF-8.
		out.write(("{\"Answers\":{\"AnswerList\":[" + list + "]}}").getBytes("UTF-8"));
		out.close();
		// Reading the response code completes the request. Anything other than 200 fails the test
		// here, before any screen is checked.
		assertEquals(200, c.getResponseCode());
	}

	static View row(AppRun app, int position) {
		ListView list = (ListView) app.current.findViewById(R.id.detail_list);
		// Builds the row through the adapter with no convertView, so its buttons work even for
		// rows that are not laid out. Clicks on it still reach the screen's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row's caption and count. */
	static List<String> rows(AppRun app) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) app.current.findViewById(R.id.detail_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Reads caption and quantity from a freshly built row, e.g. "资金时间价值 0/5".
			out.add(((TextView) row.findViewById(R.id.caption)).getText() + " "
					+ ((TextView) row.findViewById(R.id.quantity)).getText());
		}
		return out;
	}

	static Bundle open(AppRun app, int position, int button) throws Exception {
		row(app, position).findViewById(button).performClick();
		app.run(1500);
		// Returns the extras of whichever screen is current after the wait, which is normally the
		// one the button opened.
		return app.current.getIntent().getExtras();
	}

	static void answerDialog(AppRun app, String title) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
		// Checks the dialog's title text exactly, then confirms it with the positive button.
		dialog.findViewById(R.id.btn_positive).performClick();
		app.run(1500);
	}

	static void back(AppRun app, String screen) throws Exception {
		app.current.onBackPressed();
		app.run(1500);
		assertEquals(screen, HomeTest.name(app));
	}

	/** The screen the current one asked to start (left unstarted): its class, request code and the extras named. */
	static String started(AppRun app, String... keys) {
		// getNext removes the request from the shadow's queue, so the screen stays unstarted.
		// Contrast opens, which only peeks.
		return started(shadowOf(app.current).getNextStartedActivityForResult(), keys);
	}

	/** Asserts what the current screen asked to start (as started() gives it), lets that analysis open and returns its first page's texts. */
	static List<String> opens(AppRun app, String expected, String... keys) throws Exception {
		// Peeks so the queued request remains, and app.run is then relied on to open the analysis.
		assertEquals(expected, started(shadowOf(app.current).peekNextStartedActivityForResult(), keys));
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		return AnalysisTest.page(app, 0);
	}

	static String started(IntentForResult next, String... keys) {
		// Strips the package from the class name. Codes keep only their low 16 bits, the part a
		// support FragmentActivity leaves for the caller's own code. Any negative code prints as
		// -1. Each named extra follows, e.g. "SecurePayInfo2Activity 273 4200".
		StringBuilder b = new StringBuilder(next.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""))
				.append(" ").append(next.requestCode < 0 ? -1 : next.requestCode & 0xffff);
		for (String key : keys)
			b.append(" ").append(next.intent.getExtras().get(key));
		return b.toString();
	}

	@Test
	public void chapterPracticeCountsTheUsersAnswersAndBrushesThroughASite() throws Exception {
		AppRun app = HomeTest.home("q1", 2901);
		HomeTest.tap(app, 2);
		app.run(1500);
		assertEquals("SpacialExamActivity", HomeTest.name(app));
		assertEquals("[资金时间价值 0/5, 财务分析 0/4, 建设工程估价 0/3]", rows(app).toString());
		Bundle e = open(app, 0, R.id.btn_practice);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(3, e.getInt("ExamType"));
		assertEquals(3100, e.getInt("ExamSiteId"));
		assertEquals(6, PapersTest.pager(app).getAdapter().getCount());
		// Three answers saved for this user while the paper is open, so the list reloaded on
		// return shows 3/5 for the first site.
		save(2901, 303100, "51001", "A", "51002", "B", "51005", "A,B,C,E");
		back(app, "SpacialExamActivity");
		// Tapping the icon expands the site, inserting its sub-sites right after it.
		row(app, 0).findViewById(R.id.icon).performClick();
		assertEquals("[资金时间价值 3/5, 利息的计算 2/2, 资金等值计算 1/3, 财务分析 0/4, 建设工程估价 0/3]", rows(app).toString());
		assertEquals(4, ((RatingBar) row(app, 0).findViewById(R.id.rating)).getRating(), 0);

		// Switches the list to its other mode, in which row 0 no longer shows a rating.
		app.current.findViewById(R.id.btn_error_right).performClick();
		assertEquals(View.GONE, row(app, 0).findViewById(R.id.rating).getVisibility());
		row(app, 0).findViewById(R.id.btn_practice).performClick();
		// Two of the five questions are left, so the dialog urges the user on. Confirming opens a
		// paper with IsReset 0 and three pages.
		answerDialog(app, "提醒您：还剩 2 道题\n马上达到终点，加油！");
		e = app.current.getIntent().getExtras();
		assertEquals(22 + " " + 0, e.getInt("ExamType") + " " + e.getInt("IsReset"));
		assertEquals(3, PapersTest.pager(app).getAdapter().getCount());
		back(app, "SpacialExamActivity");
		row(app, 0).findViewById(R.id.icon).performClick();
		row(app, 1).findViewById(R.id.btn_practice).performClick();
		// The sub-site is complete, so the dialog congratulates instead. Confirming restarts it
		// with IsReset 1.
		answerDialog(app, "恭喜您：本小节已经做完，\n距离成功又进了一步！");
		e = app.current.getIntent().getExtras();
		assertEquals(22 + " " + 1 + " " + 3101, e.getInt("ExamType") + " " + e.getInt("IsReset") + " " + e.getInt("ExamSiteId"));
		assertEquals(3, PapersTest.pager(app).getAdapter().getCount());
		back(app, "SpacialExamActivity");
		row(app, 0).findViewById(R.id.icon).performClick();
		// After that reset the sub-site's count is back to 0/2.
		assertTrue(rows(app).toString(), rows(app).contains("利息的计算 0/2"));
	}

	@Test
	public void textbookPracticeOpensEachTypeAndKeepsPaidChaptersLocked() throws Exception {
		AppRun app = HomeTest.home("q2", 2902);
		HomeTest.tap(app, 4);
		app.run(1500);
		assertEquals("SyncBookActivity", HomeTest.name(app));
		assertEquals("[第一章 工程经济 0/5, 第二章 工程财务 0/4, 第三章 建设工程估价 0/3]", rows(app).toString());
		View paid = row(app, 1);
		assertEquals(View.GONE, paid.findViewById(R.id.btn_practice).getVisibility());
		assertEquals("购买", ((TextView) paid.findViewById(R.id.btn_buy)).getText().toString());
		paid.findViewById(R.id.btn_buy).performClick();
		// The buy button only queues the price screen. started consumes the request, and the list
		// stays on SyncBookActivity.
		assertEquals("SecurePayInfo2Activity 273 4200", started(app, "ExamSiteId"));
		row(app, 1).findViewById(R.id.icon).performClick();
		// Row 2 is now the first entry under the expanded paid chapter. Practising it is refused
		// with a toast, and no screen opens.
		row(app, 2).findViewById(R.id.btn_practice).performClick();
		app.run(500);
		assertEquals("未购买，请充值", ShadowToast.getTextOfLatestToast());
		assertEquals("SyncBookActivity", HomeTest.name(app));

		row(app, 0).findViewById(R.id.btn_practice).performClick();
		answerDialog(app, "提醒您：还剩 5 道题\n马上达到终点，加油！");
		Bundle e = app.current.getIntent().getExtras();
		assertEquals(18 + " " + 4100, e.getInt("ExamType") + " " + e.getInt("ExamSiteId"));
		assertEquals(6, PapersTest.pager(app).getAdapter().getCount());
		// Two answers in chapter one raise its count from 0/5 to 2/5 once the list reloads.
		save(2902, 1804100, "51001", "A", "51003", "A");
		back(app, "SyncBookActivity");
		assertEquals("第一章 工程经济 2/5", rows(app).get(0));

		// The rating and analysis buttons switch the mode in which the same row opens. ExamType
		// changes from 18 to 17 and then to 26 in analysis mode.
		app.current.findViewById(R.id.btn_sync_rating).performClick();
		e = open(app, 0, R.id.btn_practice);
		assertEquals(17 + " " + 4100, e.getInt("ExamType") + " " + e.getInt("ExamSiteId"));
		assertEquals(6, PapersTest.pager(app).getAdapter().getCount());
		back(app, "SyncBookActivity");
		app.current.findViewById(R.id.btn_sync_analysis).performClick();
		row(app, 0).findViewById(R.id.btn_practice).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		List<String> page = opens(app, "DisplayAnalysisActivity 546 26 4100 true", "ExamType", "ExamSiteId", "AnalysisModle");
		assertEquals(5, PapersTest.pager(app).getAdapter().getCount());
		assertTrue(page.toString(), page.contains("某企业借款1000万元，年利率8%，按年单利计息，3年末应付利息为（　　）万元。\n\n"));
	}

	@Test
	public void sprintRowsCountDownTheirOwnTimesAndOpenOnlyOnceBought() throws Exception {
		AppRun app = HomeTest.home("q3", 2903);
		HomeTest.tap(app, 5);
		app.run(1500);
		assertEquals("ExamSprintActivity", HomeTest.name(app));
		ListView list = (ListView) app.current.findViewById(R.id.subject_list_view);
		List<String> texts = AppRun.texts(list);
		assertEquals("考前冲刺卷（一）", texts.get(0));
		assertTrue(texts.get(1), texts.get(1).startsWith("距自动销毁还剩 01天23小时"));
		assertTrue(texts.get(4), texts.get(4).startsWith("距自动销毁还剩 02天21小时"));
		View first = list.getChildAt(0);
		// The fire bar's gif ends about a third of the way across its container, within a
		// tolerance of 0.02.
		assertEquals(1 / 3.0, first.findViewById(R.id.gif1).getRight() / (double) first.findViewById(R.id.rl_fire).getWidth(), 0.02);
		list.performItemClick(first, 0, 0);
		app.run(500);
		// Before buying, tapping a paper only gives a toast and does not open it.
		assertEquals("请先购买", ShadowToast.getTextOfLatestToast());
		app.current.findViewById(R.id.btn_test_buy).performClick();
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy年MM月dd日");
		// The duration extra covers today to 48 hours from now, formatted as yyyy年MM月dd日. The
		// dates could differ near midnight.
		assertEquals("SecurePayInfoActivity 273 7601 " + day.format(new java.util.Date()) + " 至 "
				+ day.format(new java.util.Date(System.currentTimeMillis() + 48 * 3600000L)), started(app, "PaperId", "duration"));

		// Records an order for this user on the stub server, then leaves and reopens the sprint
		// screen so it reloads.
		stubserver.Practice.SPRINT_ORDERS.add("2903:101");
		back(app, "MainActivity");
		HomeTest.tap(app, 5);
		app.run(1500);
		assertEquals(View.INVISIBLE, app.current.findViewById(R.id.btn_test_buy).getVisibility());
		list = (ListView) app.current.findViewById(R.id.subject_list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.run(1500);
		Bundle e = app.current.getIntent().getExtras();
		assertEquals(16 + " " + 7601, e.getInt("ExamType") + " " + e.getInt("PaperId"));
		assertEquals(5, PapersTest.pager(app).getAdapter().getCount());
	}

	@Test
	public void sprintMinuteTimerEndsWithTheScreen() throws Exception {
		AppRun app = HomeTest.home("h1", 3401);
		HomeTest.tap(app, 5);
		app.run(1500);
		android.app.Activity sprint = app.current;
		// Reads the screen's private mHandler by reflection to see whether its message 0x333 is
		// still pending.
		android.os.Handler timer = org.robolectric.util.ReflectionHelpers.getField(sprint, "mHandler");
		assertTrue(timer.hasMessages(0x333));
		back(app, "MainActivity");
		// Destroys the activity that was kept, and after that no 0x333 message may remain queued.
		app.controllers.get(sprint).destroy();
		assertFalse(timer.hasMessages(0x333));
	}

	static void openReport(AppRun app) throws Exception {
		app.current.findViewById(R.id.main_icon_report_bt).performClick();
		app.run(1500);
		assertEquals("StandardReportAcitvity", HomeTest.name(app));
	}

	@Test
	public void abilityReportShowsTheUsersAnswersAndTheNoDataTipOnlyWithoutThem() throws Exception {
		AppRun app = HomeTest.home("q4", 2904);
		openReport(app);
		// With nothing answered for this user, the no-data tip is shown.
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.data_empty_lin).getVisibility());
		back(app, "MainActivity");
		save(2904, 7001, "51001", "A", "51002", "B");
		// Runs twice to show that reopening the report gives the same figures: two answered, one
		// right, 1/2 = 50%.
		for (int i = 0; i < 2; i++) {
			openReport(app);
			assertEquals(View.GONE, app.current.findViewById(R.id.data_empty_lin).getVisibility());
			assertEquals("2 1 50%", SettingsTest.text(app, R.id.standard_report_papers_quantity) + " "
					+ SettingsTest.text(app, R.id.standard_report_papers_right) + " " + SettingsTest.text(app, R.id.tv_standard_report_accuracy));
			ListView tree = (ListView) app.current.findViewById(R.id.capacity_report_exam_content_list);
			View first = tree.getAdapter().getView(0, null, tree);
			assertEquals("资金时间价值 2/5", ((TextView) first.findViewById(R.id.caption)).getText() + " "
					+ ((TextView) first.findViewById(R.id.quantity)).getText());
			assertEquals(3, tree.getAdapter().getCount());
			back(app, "MainActivity");
		}
		openReport(app);
		ListView tree = (ListView) app.current.findViewById(R.id.capacity_report_exam_content_list);
		View row = tree.getAdapter().getView(0, null, tree);
		row.findViewById(R.id.icon).performClick();
		// Passes the first row as convertView for position 1, so clicks go through a recycled
		// view. The toast names the tapped item, and the tree grows to 5 rows.
		tree.getAdapter().getView(1, row, tree).findViewById(R.id.icon).performClick();
		assertEquals("利息的计算 5", ShadowToast.getTextOfLatestToast() + " " + tree.getAdapter().getCount());
		int toasts = ShadowToast.shownToastCount();
		app.current.findViewById(R.id.checked_share).performClick();
		app.run(500);
		// Tapping share shows no further toast. The count from before the tap is compared.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void searchRefusesAnEmptyQueryAndOpensAFoundQuestionsAnalysis() throws Exception {
		AppRun app = HomeTest.home("q5", 2905);
		app.current.findViewById(R.id.text_search).performClick();
		app.run(500);
		assertEquals("SearchSubjectActivity", HomeTest.name(app));
		app.current.findViewById(R.id.btn_search).performClick();
		app.run(500);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((TextView) app.current.findViewById(R.id.et_search)).setText("资金");
		app.current.findViewById(R.id.btn_search).performClick();
		app.run(1500);
		// The same ListView is read again after the second search. An empty result leaves it with
		// 0 rows and shows personal_empty.
		ListView list = (ListView) app.current.findViewById(R.id.detail_list);
		assertEquals(2, list.getAdapter().getCount());
		List<String> first = AppRun.texts(list.getAdapter().getView(0, null, list));
		assertTrue(first.toString(), first.contains("来源:2013年《建设工程经济》真题第2题"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Analysis started from search carries no usable request code, and compares as -1.
		List<String> page = opens(app, "DisplayAnalysisActivity -1 13 51012 101", "ExamType", "QuestionID", "SubjectID");
		assertTrue(page.toString(), page.contains("影响资金等值的因素有（　　）。\n\n"));
		back(app, "SearchSubjectActivity");
		((TextView) app.current.findViewById(R.id.et_search)).setText("没有这样的题");
		app.current.findViewById(R.id.btn_search).performClick();
		app.run(1500);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.personal_empty).getVisibility());
	}

	@Test
	public void highFrequencyPartsOpenTheirPapersAndAnalysis() throws Exception {
		AppRun app = HomeTest.home("q6", 2906);
		com.solvito.yijian.info.AdIntentType ad = new com.solvito.yijian.info.AdIntentType();
		ad.subjectId = 101;
		com.solvito.yijian.util.Utils.startActivityFromAd(app.current, 7, ad);
		// app.run returns the activity on top, whose class is checked directly.
		assertEquals("HighFrequencyFragmentActivity", app.run(1500).getClass().getSimpleName());
		back(app, "MainActivity");
		HomeTest.tap(app, 6);
		app.run(1500);
		Bundle e = open(app, 0, R.id.btn_practice);
		// Part 0 of the first tab opens a multi-page paper of ExamType 24.
		assertEquals("DisplayPapersActivity 24 13100", HomeTest.name(app) + " " + e.getInt("ExamType") + " " + e.getInt("HighFrequencyType"));
		assertTrue(PapersTest.pager(app).getAdapter().getCount() > 1);
		back(app, "HighFrequencyFragmentActivity");
		app.current.findViewById(R.id.btn_frequency_real).performClick();
		app.run(1500);
		assertEquals("[资金时间价值 0/5, 财务分析 0/4, 建设工程估价 0/2]", rows(app).toString());
		e = open(app, 2, R.id.btn_practice);
		assertEquals(25 + " " + 23300, e.getInt("ExamType") + " " + e.getInt("HighFrequencyType"));
		assertEquals(3, PapersTest.pager(app).getAdapter().getCount());
		back(app, "HighFrequencyFragmentActivity");
		// The look button opens analysis instead of practice, with AnalysisModle true and the
		// part's two questions.
		row(app, 2).findViewById(R.id.look).performClick();
		List<String> page = opens(app, "DisplayAnalysisActivity 546 28 23300 101 true", "ExamType", "HighFrequencyType", "SubjectID", "AnalysisModle");
		assertEquals(2, PapersTest.pager(app).getAdapter().getCount());
		assertTrue(page.toString(), page.contains("简述采用工程量清单计价时，投标报价的主要编制步骤。\n\n"));
		back(app, "HighFrequencyFragmentActivity");
		app.current.findViewById(R.id.btn_frequency_error).performClick();
		app.run(1500);
		row(app, 0).findViewById(R.id.look).performClick();
		page = opens(app, "DisplayAnalysisActivity 546 27 13100", "ExamType", "HighFrequencyType");
		assertTrue(page.toString(), page.contains("某企业借款1000万元，年利率8%，按年单利计息，3年末应付利息为（　　）万元。\n\n"));
	}

	/** An NV21 preview frame of the camera's size showing a QR code of the text. */
	static byte[] frame(android.hardware.Camera camera, String text) {
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		android.graphics.Bitmap qr = com.solvito.yijian.scan.QRCodeUtils.createImage(text, size.width, size.height, null);
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane. For
		// example, 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Setting every byte to 128 makes the chroma neutral. The luma bytes are then overwritten
		// below.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (qr.getPixel(x, y) & 0xff);
		return nv21;
	}

	@Test
	public void scanDecodesTheCamerasFramesAndOpensTheQuestionItNames() throws Exception {
		AppRun app = HomeTest.home("q5", 2905);
		app.current.findViewById(R.id.text_qrscore).performClick();
		app.run(500);
		assertEquals("MipcaActivityCapture", HomeTest.name(app));
		app.current.findViewById(R.id.tv_scan_help).performClick();
		app.run(500);
		assertTrue(app.texts().toString(), app.texts().get(0).equals("扫描帮助"));
		back(app, "MipcaActivityCapture");
		android.view.SurfaceView preview = (android.view.SurfaceView) app.current.findViewById(R.id.preview_view);
		// Robolectric creates no real surface, so the test calls each registered surfaceCreated
		// itself to start the camera preview.
		for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// The camera is held in the private field mCamera and is reached by reflection to feed it
		// frames.
		java.lang.reflect.Field field = app.current.getClass().getDeclaredField("mCamera");
		field.setAccessible(true);
		android.hardware.Camera camera = (android.hardware.Camera) field.get(app.current);
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://download.example/download/app_v2_7_1.apk"));
		app.run(300);
		// A code that is not a question link gives a toast, and scanning goes on.
		assertEquals("不是题目的二维码", ShadowToast.getTextOfLatestToast());
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://tiku.example/question?QuestionId=51003"));
		// A question link finishes the scan screen and queues the analysis of question 51003.
		assertTrue(app.current.isFinishing());
		List<String> page = opens(app, "DisplayAnalysisActivity -1 15 51003 101", "ExamType", "QuestionID", "SubjectID");
		assertTrue(page.toString(), page.contains("根据下图所示的现金流量图，下列说法正确的是（　　）。\n\n"));
	}
}
