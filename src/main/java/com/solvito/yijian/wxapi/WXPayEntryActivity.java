package com.solvito.yijian.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.yijian.ExamApplication;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with its answer to the pay request of SecurePayChoiceActivity or
 * SecurePayChoice2Activity. Paid: it opens the result screen they stored in ExamApplication.intent
 * and closes the pay choice screen (ExamApplication.payChoiceActivity) with RESULT_OK, as their
 * Alipay success does. Otherwise it says so and returns to the pay choice screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent reads WeChat's answer from the launching intent and calls onResp on this
		// screen.
		WXAPIFactory.createWXAPI(this, Keys.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ERR_OK) {
			// Both ExamApplication fields must have been set by the pay screen before the request
			// was sent.
			startActivity(ExamApplication.intent);
			ExamApplication.payChoiceActivity.setResult(RESULT_OK);
			ExamApplication.payChoiceActivity.finish();
		} else {
			// Cancel and other errors get different messages, and the pay choice screen stays
			// open.
			Toast.makeText(this, resp.errCode == BaseResp.ERR_USER_CANCEL ? "操作已经取消" : "支付失败",
					Toast.LENGTH_SHORT).show();
		}
		// Finishes in every case; this screen has no layout of its own.
		finish();
	}
}
