package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.solvito.yijian.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Answer analysis: reading it, the answer card, favourites, the error book, display settings, notes, questions, video. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	/** Opens the analysis with the extras its caller passes (the report's for a paper, the lists' for a site). */
	static AppRun analysis(String user, int id, Bundle extras) throws Exception {
		return open(HomeTest.home(user, id), extras);
	}

	static AppRun open(AppRun app, Bundle extras) throws Exception {
		extras.putString("SubjectID", "101");
		IntentUtil.startDisplayAnalysisActivity(app.current, extras);
		app.run(3000);
		assertEquals("DisplayAnalysisActivity", HomeTest.name(app));
		return app;
	}

	static Bundle report(boolean wrongOnly) {
		Bundle b = new Bundle();
		b.putInt("ExamType", 2);
		b.putString("PaperID", "7001");
		b.putString("ParseMark", "PaperResult");
		b.putString("UserExamPaperId", "");
		b.putString("DisplayTitle", "2013年《建设工程经济》真题");
		b.putBoolean("AnalysisAll", wrongOnly);
		b.putBoolean("flag", false);
		return b;
	}

	static String counter(AppRun app) {
		return AppRun.texts(app.current.findViewById(R.id.ll_answer_number)).toString();
	}

	/** Moves the pager to the position and returns the texts of that page. */
	static List<String> page(AppRun app, int position) throws Exception {
		PapersTest.pager(app).setCurrentItem(position, false);
		app.run(300);
		View root = app.current.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return PapersTest.page(app);
	}

	@Test
	public void analysisOfASubmittedPaperAllAndWrongOnly() throws Exception {
		AppRun app = analysis("an1", 2701, report(false));
		assertEquals(12, PapersTest.pager(app).getAdapter().getCount());
		List<String> page = page(app, 1);
		assertEquals("[1,   /9]", counter(app));
		assertTrue(page.toString(), page.containsAll(Arrays.asList("[单选择题]", "A", "240", "正确答案：", "回答正确",
				"本人作答1次，答错0次", "全站作答12次，正确率91%，易错项为B", "利息的计算", "添加笔记")));
		assertTrue(page.toString(), page.get(page.indexOf("解析") + 1).startsWith("单利利息=1000×8%×3=240万元。"));
		page = page(app, 9);
		assertTrue(page.toString(), page.contains("材料") && page.toString().contains("该企业的流动比率为"));
		app.current.onBackPressed();
		app.run(1000);
		open(app, report(true));
		assertEquals(7, PapersTest.pager(app).getAdapter().getCount());
		page = page(app, 1);
		assertEquals("[2,   /4]", counter(app));
		assertEquals("B", page.get(page.indexOf("你的答案：") + 1));
		assertTrue(page(app, 2).toString(), page(app, 2).containsAll(Arrays.asList("(图1)", "你未作答", "全站作答3次，正确率66%，易错项为B")));
	}
}
