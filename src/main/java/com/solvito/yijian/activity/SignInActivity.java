/*
 * Daily sign-in, started by simply opening the screen. onCreate shows a waiting dialog and runs
 * SignInRunnable on a worker thread. The runnable fetches url_sign_in for the user and posts the
 * parsed reply, or a FAILED message, to mHandler. On the UI thread the handler shows the result,
 * stores the new total score in the shared account info, and records today's sign-in state in
 * preferences.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 每日签到：进入即为当天签到，并显示结果
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;

	private TextView mTvResult, mTvDays, mTvScore;
	private MyDialog mMyDialog;

	/**
	 * Created on the main thread with the activity, so each message is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMyDialog.dismiss();
			// Only network or parse failures come here; a refused sign-in still arrives as SUCCESS
			// and shows the server's Msg.
			if (msg.what == FAILED) {
				mTvResult.setText(R.string.sign_in_failed);
				return;
			}
			JSONObject jo = (JSONObject) msg.obj;
			mTvResult.setText(jo.optString("Msg"));
			mTvDays.setText(getString(R.string.sign_in_days, jo.optInt("SignDays")));
			AccountInfo accountInfo = ExamApplication.getAccountInfo();
			// The server's total replaces the cached one, and the change is stored back through
			// setAccountInfo.
			accountInfo.userScore = jo.optInt("UserScore");
			ExamApplication.setAccountInfo(accountInfo);
			// MsgCode 1 shows the points earned now together with the total; any other code, such
			// as an earlier sign-in that day, shows only the total.
			if (jo.optInt("MsgCode") == 1)
				mTvScore.setText(getString(R.string.sign_in_score, jo.optInt("Score"), accountInfo.userScore));
			else
				mTvScore.setText(getString(R.string.sign_in_user_score, accountInfo.userScore));
			// 与首页签到图标读取的格式相同："userId;yyyyMMdd;isSign"
			String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// The date comes from the device's clock and default time zone, so the stored day
			// follows local time.
			MySharedPreferences.getMySharedPreferences(SignInActivity.this).setValue("sign",
					accountInfo.userId + ";" + date + ";" + jo.optInt("IsSign"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		findViewById(R.id.checked_left).setOnClickListener(this);
		mTvResult = (TextView) findViewById(R.id.tv_sign_result);
		mTvDays = (TextView) findViewById(R.id.tv_sign_days);
		mTvScore = (TextView) findViewById(R.id.tv_sign_score);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_signing));
		mMyDialog.show();
		// Nothing else on the screen starts this, so each opening sends one sign-in request.
		Utils.executeTask(new SignInRunnable());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left)
			onBackTopPressed();
	}

	class SignInRunnable implements Runnable {
		@Override
		public void run() {
			// what is always set to SUCCESS or FAILED before sending, and obj is set only on
			// success.
			Message msg = new Message();
			try {
				String url = String.format(getString(R.string.url_sign_in),
						ExamApplication.getAccountInfo().userId);
				// The account id is read on the worker thread when the request is built.
				msg.obj = new JSONObject(new HttpDownload(url).getContent());
				msg.what = SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = FAILED;
			}
			mHandler.sendMessage(msg);
		}
	}
}
