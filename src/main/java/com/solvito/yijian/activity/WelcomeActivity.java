/*
 * Shows a splash screen for two seconds, then routes the user by stored login flags. A non-empty
 * "isLogin_2.0" value plus a current account whose userId is not -1 leads to the main screen or
 * the profile-completion screen, depending on a per-user completion flag. Otherwise a non-empty
 * legacy "isLogin" value starts a background re-login with the last stored user, and with neither
 * flag the user goes to the login screen. The re-login runs through Utils.executeTask and reports
 * back as messages to mHandler, which updates the shared account and preferences on the thread
 * that created the activity.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.json.LoginParser;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.io.UnsupportedEncodingException;

public class WelcomeActivity extends BaseActivity {

	/**
	 * 进入主界面的时间
	 */
	private static final long DURATION_TIME = 2000;
	
	/**
	 * Message codes the worker puts in msg.what; mHandler switches on them, so they only need to
	 * differ from each other.
	 */
	private final int LOGIN_SUCCESS = 819;
	private final int LOGIN_FAILED = 1092;
	
	/**
	 * Dialog carrying the logging-in tip text, built by initPopupView before the splash delay
	 * starts.
	 */
	private MyDialog mMyDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		Handler handler = new Handler();
		
		initPopupView();
		
		// The delayed routing runs on the UI thread's handler after DURATION_TIME ms, so the
		// activity starts below happen there.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if (!"".equals(MySharedPreferences.getMySharedPreferences(WelcomeActivity.this).getValue("isLogin_2.0",""))
				&&ExamApplication.getAccountInfo()!=null&&ExamApplication.getAccountInfo().userId!=-1 ) {
					
					// The completion flag is stored per user: for user 42 the key is
					// UserMsgComplete42, and a missing key reads as false.
					boolean userMsgComplete = MySharedPreferences.getMySharedPreferences(WelcomeActivity.this).getbooleanValue("UserMsgComplete"+ExamApplication.getAccountInfo().userId, false);
					if (userMsgComplete) {
						IntentUtil.startMainActivity(WelcomeActivity.this);
					}else{
						IntentUtil.startPerfectUserInfoActivity(WelcomeActivity.this);
					}
					
				} else {
					// Fallback for the older flag: a non-empty isLogin lets login() try to sign in
					// again with the saved credentials.
					if (!"".equals(MySharedPreferences.getMySharedPreferences(WelcomeActivity.this).getValue("isLogin",""))) {
						login();
					}else{
						IntentUtil.startLoginActivity(WelcomeActivity.this);
					}
					
				}
				// Runs in every branch, including the re-login path, so the activity is finished
				// before the background login replies.
				WelcomeActivity.this.finish();
			}
		}, DURATION_TIME);
	}
	
	/**
	 * 重新登录
	 */
	protected void login() {
		// Uses the most recently stored user from the local database; with none stored, the user
		// is sent to the login screen instead.
		AccountInfo accountInfo = ExamORM.getInstance(this).queryLastUser();
		if (accountInfo != null) {
			String userName = accountInfo.userName;
			String userPassWord = accountInfo.password;
			Utils.executeTask(new LoginRunnable(userName, userPassWord));
		} else {		
			IntentUtil.startLoginActivity(this);
		}
	}

	
	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_logining));
	}
	
	/**
	 * 登录线程 
	 */
	class LoginRunnable implements Runnable {

		private String userName;
		private String userPassword;
		private AccountInfo account;

		public LoginRunnable(String userName, String userPassword) {
			this.userName = userName;
			this.userPassword = userPassword; 
			account = new AccountInfo();
			account.userName = userName;
			account.password = userPassword;
		}

		@Override
		public void run() {

			// Each path, including an exception while downloading or parsing, ends by sending a
			// message carrying LOGIN_SUCCESS or LOGIN_FAILED.
			Message msg = new Message();
			try {

				String Md5 = Utils.buildSecureCode("Login");
				String url = getLoginInfoURL(Md5);

				HttpDownload downloader = new HttpDownload(url);
				// The parser receives the response together with the plain password; a null result
				// counts as a failed login.
				AccountInfo accountCace = LoginParser.parse(
						downloader.getContent(), userPassword);
				if (accountCace == null) {
					msg.what = LOGIN_FAILED;
					mHandler.sendMessage(msg);
				} else {
					msg.what = LOGIN_SUCCESS;
					msg.obj = accountCace;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = LOGIN_FAILED;
				mHandler.sendMessage(msg);
			}

		}

		private String getLoginInfoURL(String Md5)
				throws UnsupportedEncodingException {

			// The login URL template from resources is filled with the user name and then the
			// password, and the result is passed through Utils.getURL.
			String url = String.format(getString(R.string.url_login),
					userName, userPassword);
			
			return Utils.getURL(url);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LOGIN_SUCCESS:
				ExamApplication.setAccountInfo((AccountInfo) msg.obj); //成功后需要保存信息

				IntentUtil.startPerfectUserInfoActivity(WelcomeActivity.this);
				// The flags are migrated after success: isLogin is cleared and isLogin_2.0 set to
				// 1, so the next launch takes the first branch of the splash check.
				MySharedPreferences.getMySharedPreferences(WelcomeActivity.this).setValue("isLogin", "");
				MySharedPreferences.getMySharedPreferences(WelcomeActivity.this).setValue("isLogin_2.0", "1");
				WelcomeActivity.this.finish();
				break;
				
			case LOGIN_FAILED:
				Toast.makeText(WelcomeActivity.this, "重新登录失败", Toast.LENGTH_LONG).show();
				// On failure a toast is shown and the user is sent to the manual login screen.
				IntentUtil.startLoginActivity(WelcomeActivity.this);
				break;

			}
		}

	};
}
