package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Taking a paper: opening it, answering, the answer card, submitting, past papers, the two reports. */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {
	static ViewPager pager(AppRun app) {
		return (ViewPager) app.current.findViewById(R.id.pager);
	}

	/** The texts of the pager's current page. */
	static List<String> page(AppRun app) {
		ViewPager pager = pager(app);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() - pager.getScrollX() == 0)
				return AppRun.texts(child);
		}
		return null;
	}

	static AppRun pastPaper(String user, int id, int row) throws Exception {
		AppRun app = HomeTest.home(user, id);
		HomeTest.tap(app, 0);
		app.run(1500);
		ListView list = (ListView) app.current.findViewById(R.id.list_past_exam);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		app.run(2000);
		return app;
	}

	@Test
	public void tilesAndPastPapersOpenThePaperWithItsPages() throws Exception {
		AppRun app = HomeTest.home("pa1", 2601);
		HomeTest.tap(app, 3);
		app.run(1500);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(6, pager(app).getAdapter().getCount());
		assertTrue(page(app).toString(), page(app).contains("[单选择题]"));
		HomeTest.back(app);
		HomeTest.tap(app, 1);
		app.run(1500);
		assertEquals(7, pager(app).getAdapter().getCount());
		assertEquals("[一、单项选择题, 共3题，每题1分。]", page(app).toString());
		HomeTest.back(app);
		HomeTest.tap(app, 0);
		app.run(1500);
		assertEquals("PastExamActivity", HomeTest.name(app));
		assertEquals("[真题模考, 2013年《建设工程经济》真题, 难度：0.62, 2014年《建设工程经济》真题, 难度：0.55]",
				app.texts().toString());
		ListView list = (ListView) app.current.findViewById(R.id.list_past_exam);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.run(2000);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
		assertEquals(13, pager(app).getAdapter().getCount());
	}
}
