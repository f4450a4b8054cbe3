/*
 * Drives the app, under Robolectric, through buying paid content and checks what each step shows
 * and passes on. buyChapter and tap bring a user to the price screen and press buttons. result
 * reads the payment result screen and returns to the list that started the purchase. The AliPay
 * and WXAPIFactory stubs answer "unpaid" through static fields. A test switches one to its paid
 * answer only inside try/finally, so the stub is back to unpaid for every later test. Pay.BOUGHT
 * on the stub server records what each user has bought.
 */
package com.solvito.yijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Pay;

/** Buying a paid chapter or the sprint papers: price choice, Alipay and WeChat, the result and the unlock. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Answer that a test puts into AliPay.answer to make the next Alipay call succeed. It leads to
	 * the 支付成功 toast asserted below.
	 */
	static final String PAID = "resultStatus={9000};memo={};result={}";

	/** Logs in, opens the textbook tree and taps the buy button of a paid chapter (row 1: 4200, row 2: 4300). */
	static AppRun buyChapter(String user, int id, int row) throws Exception {
		// Each caller passes its own user, so purchases recorded in Pay.BOUGHT by one test do not
		// unlock chapters for another.
		AppRun app = HomeTest.home(user, id);
		HomeTest.tap(app, 4);
		app.run(1500);
		PracticeTest.row(app, row).findViewById(R.id.btn_buy).performClick();
		app.run(1500);
		// Every test here starts from this price screen, so a failure to reach it stops the test
		// at this point.
		assertEquals("SecurePayInfo2Activity", HomeTest.name(app));
		return app;
	}

	/**
	 * Clicks a view of the current screen by id, then lets the app run for ms milliseconds so the
	 * resulting screen change or toast is in place.
	 */
	static void tap(AppRun app, int id, long ms) throws Exception {
		app.current.findViewById(id).performClick();
		app.run(ms);
	}

	/** On the result screen: its texts, then its button, back to the list that asked. */
	static String result(AppRun app, String list) throws Exception {
		assertEquals("SecurePayResultActivity", HomeTest.name(app));
		// Collects the texts before pressing the button, because pressing it leaves the screen.
		String texts = app.texts().toString();
		tap(app, R.id.btn_submit, 2000);
		assertEquals(list, HomeTest.name(app));
		return texts;
	}

	@Test
	public void priceChoiceListsTheChaptersOptionsAndGoesOnToPayment() throws Exception {
		AppRun app = buyChapter("y1", 3101, 1);
		// All four month slots are shown for this chapter. Compare
		// aChapterSoldAloneForFewerMonthsShowsOnlyTheirSlots, where only two are shown.
		assertEquals("1个月 3个月 6个月 12个月", SettingsTest.text(app, R.id.tv_monthname1) + " "
				+ SettingsTest.text(app, R.id.tv_monthname2) + " " + SettingsTest.text(app, R.id.tv_monthname3) + " "
				+ SettingsTest.text(app, R.id.tv_monthname4));
		assertEquals("￥ 26.73", SettingsTest.text(app, R.id.tv_subjectmoney));
		assertTrue(SettingsTest.text(app, R.id.tv_payinfo), SettingsTest.text(app, R.id.tv_payinfo).startsWith("购买后，在有效期内"));
		tap(app, R.id.ll_month4, 100);
		assertEquals("￥ 83.16", SettingsTest.text(app, R.id.tv_subjectmoney));
		assertEquals("全部付费章节打包", SettingsTest.text(app, R.id.tv_zekou_name));
		// Choosing the package changes the price for the selected 12-month slot, and the extras
		// below record that choice.
		tap(app, R.id.ll_zekou, 100);
		assertEquals("￥ 141.37", SettingsTest.text(app, R.id.tv_subjectmoney));
		tap(app, R.id.btn_submit, 2000);
		assertEquals("SecurePayChoiceActivity", HomeTest.name(app));
		Bundle e = app.current.getIntent().getExtras();
		// Traced: package chosen gives DiscountType 1, the fourth slot gives QuantityType 4, and
		// the chapter of row 1 gives site 4200. The price string is passed on unchanged.
		assertEquals("141.37 1 4 4200", e.getString("money") + " " + e.getInt("DiscountType") + " "
				+ e.getInt("QuantityType") + " " + e.getInt("ExamSiteId"));
		assertEquals("￥ 141.37", SettingsTest.text(app, R.id.tv_money));
	}

	@Test
	public void aChapterSoldAloneForFewerMonthsShowsOnlyTheirSlots() throws Exception {
		AppRun app = buyChapter("g4", 3304, 2);
		assertEquals("1个月 3个月", SettingsTest.text(app, R.id.tv_monthname1) + " " + SettingsTest.text(app, R.id.tv_monthname2));
		assertEquals(View.GONE, app.current.findViewById(R.id.ll_month3).getVisibility());
		assertEquals(View.GONE, app.current.findViewById(R.id.ll_month4).getVisibility());
		assertEquals("￥ 26.73", SettingsTest.text(app, R.id.tv_subjectmoney));
		// Before this tap ll_month4 is GONE. It becomes visible only while the package is
		// selected.
		tap(app, R.id.ll_zekou, 100); // the package is sold for all four
		assertEquals(View.VISIBLE, app.current.findViewById(R.id.ll_month4).getVisibility());
		tap(app, R.id.ll_month4, 100);
		assertEquals("￥ 141.37", SettingsTest.text(app, R.id.tv_subjectmoney));
		tap(app, R.id.ll_zekou, 100); // alone again: its longest, 3 months
		assertEquals(View.GONE, app.current.findViewById(R.id.ll_month4).getVisibility());
		assertEquals("￥ 26.73", SettingsTest.text(app, R.id.tv_subjectmoney));
		tap(app, R.id.btn_submit, 2000);
		Bundle e = app.current.getIntent().getExtras();
		// Traced: no package gives DiscountType 0, and the 3-month slot, second of two here, gives
		// QuantityType 2.
		assertEquals("26.73 0 2 4300", e.getString("money") + " " + e.getInt("DiscountType") + " "
				+ e.getInt("QuantityType") + " " + e.getInt("ExamSiteId"));
	}

	@Test
	public void alipayAnswersUnpaidUntilATestPaysAndThenTheChapterOpens() throws Exception {
		AppRun app = buyChapter("y2", 3102, 1);
		// Kept so that, after the purchase, its result intent can be read back at the end of the
		// flow.
		Activity info = app.current;
		tap(app, R.id.btn_submit, 2000);
		// Clears earlier toasts, so showedToast below checks only the toasts from this unpaid
		// attempt.
		ShadowToast.reset();
		tap(app, R.id.pay_submit, 2000);
		assertEquals("操作已经取消", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("RQF_PAY"));
		assertEquals("SecurePayChoiceActivity", HomeTest.name(app));
		// The Pay.BOUGHT key is built as "user:site", here user 3102 and site 4200.
		assertFalse(Pay.BOUGHT.contains("3102:4200"));

		AliPay.answer = PAID;
		try {
			tap(app, R.id.pay_submit, 2000);
		} finally {
			AliPay.answer = AliPay.UNPAID;
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[安全支付, 支付成功, 第二章 工程财务 3个月, 购买时长 : 3个月, 有效期至：, " + LocalDate.now().plusMonths(3)
				+ ", 完成]", result(app, "SyncBookActivity"));
		// The price screen finishes with all=true and the bought site, and the textbook list uses
		// this to unlock row 1 only.
		Intent back = shadowOf(info).getResultIntent();
		assertEquals("true 4200", back.getBooleanExtra("all", false) + " " + back.getIntExtra("ExamSiteId", 0));
		assertEquals(View.GONE, PracticeTest.row(app, 1).findViewById(R.id.btn_buy).getVisibility());
		assertEquals(View.VISIBLE, PracticeTest.row(app, 1).findViewById(R.id.btn_practice).getVisibility());
		assertEquals(View.VISIBLE, PracticeTest.row(app, 2).findViewById(R.id.btn_buy).getVisibility());

		Pay.BOUGHT.add("3102:4300"); // bought meanwhile on another device: no options, the price screen refuses
		PracticeTest.row(app, 2).findViewById(R.id.btn_buy).performClick();
		app.run(1500);
		assertEquals("数据错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("SyncBookActivity", HomeTest.name(app));
	}

	@Test
	public void wechatAnswersThroughItsEntryScreenAndIsChargedTheRoundedFen() throws Exception {
		AppRun app = buyChapter("y3", 3103, 1);
		tap(app, R.id.ll_month1, 100);
		assertEquals("￥ 9.9", SettingsTest.text(app, R.id.tv_subjectmoney));
		tap(app, R.id.btn_submit, 2000);
		tap(app, R.id.ll_weixin, 100);
		tap(app, R.id.pay_submit, 4000);
		assertEquals("操作已经取消", ShadowToast.getTextOfLatestToast());
		assertEquals("SecurePayChoiceActivity", HomeTest.name(app));

		WXAPIFactory.errCode = 0;
		try {
			tap(app, R.id.pay_submit, 4000);
		} finally {
			WXAPIFactory.errCode = WXAPIFactory.UNPAID;
		}
		assertEquals("[安全支付, 支付成功, 第二章 工程财务 1个月, 购买时长 : 1个月, 有效期至：, " + LocalDate.now().plusMonths(1)
				+ ", 完成]", result(app, "SyncBookActivity"));
		assertEquals(View.VISIBLE, PracticeTest.row(app, 1).findViewById(R.id.btn_practice).getVisibility());
	}

	@Test
	public void aSprintBuyGoesThroughItsOwnScreensAndOpensThePapersOnReturn() throws Exception {
		AppRun app = HomeTest.home("y4", 3104);
		HomeTest.tap(app, 5);
		app.run(1500);
		tap(app, R.id.btn_test_buy, 2000);
		assertEquals("SecurePayInfoActivity", HomeTest.name(app));
		assertEquals("￥ 19.9", SettingsTest.text(app, R.id.tv_subjectmoney));
		assertTrue(SettingsTest.text(app, R.id.tv_payinfo), SettingsTest.text(app, R.id.tv_payinfo).startsWith("限量200份，考前72小时开放，到期自动销毁，现剩余 "));
		tap(app, R.id.btn_submit, 2000);
		assertEquals("SecurePayChoice2Activity", HomeTest.name(app));
		// The same price is formatted differently on the two screens: "19.9" on the info screen
		// and "19.90" on the choice screen.
		assertEquals("￥ 19.90", SettingsTest.text(app, R.id.tv_money));
		AliPay.answer = PAID;
		try {
			tap(app, R.id.pay_submit, 2000);
		} finally {
			AliPay.answer = AliPay.UNPAID;
		}
		assertEquals("[安全支付, 支付成功, 易键试卷    建设工程经济    阅后即焚, 有效期至：, 本科目官方考试前10分钟, 完成]",
				result(app, "ExamSprintActivity"));
		// Once the purchase has been made, the sprint screen hides its buy button and lets the
		// first paper open.
		assertEquals(View.INVISIBLE, app.current.findViewById(R.id.btn_test_buy).getVisibility());
		ListView list = (ListView) app.current.findViewById(R.id.subject_list_view);
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.run(1500);
		assertEquals("DisplayPapersActivity", HomeTest.name(app));
	}
}
