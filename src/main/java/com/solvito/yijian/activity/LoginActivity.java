/*
 * Checks the typed user name and password, then logs in off the main thread while a progress
 * dialog shows. LoginRunnable fetches the login URL, parses the reply with LoginParser and posts
 * the outcome back with runOnUiThread. There the dialog is dismissed, and either the failure text
 * is shown or onLoginSuccess stores the account and moves on.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtUserName;
	private EditText mEtPassword;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mEtUserName = (EditText) findViewById(R.id.et_user_name);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_retrieve_password).setOnClickListener(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_logining));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_retrieve_password) {
			IntentUtil.startRetrievePasswordActivity(this);
			return;
		}
		String name = mEtUserName.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(name) || "".equals(password)) {
			Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		mMyDialog.show();
		Utils.executeTask(new LoginRunnable(name, password));
	}

	/**
	 * 登录线程
	 */
	class LoginRunnable implements Runnable {
		private String userName;
		private String userPassword;

		public LoginRunnable(String userName, String userPassword) {
			this.userName = userName;
			this.userPassword = userPassword;
		}

		@Override
		public void run() {
			AccountInfo account = null;
			// Default failure text, kept when the request or parsing throws.
			String msg = "登录失败";
			try {
				String content = new HttpDownload(Utils.getURL(getString(
						R.string.url_login, userName, userPassword))).getContent();
				account = LoginParser.parse(content, userPassword);
				if (account == null) {
					// Reached only when LoginParser returned null, so content was fetched;
					// optString falls back to the default text when Msg is absent.
					msg = new JSONObject(content).optString("Msg", msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into final locals so the UI-thread Runnable can read them.
			final AccountInfo result = account;
			final String failText = msg;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					if (result == null) {
						Toast.makeText(LoginActivity.this, failText, Toast.LENGTH_LONG).show();
					} else {
						onLoginSuccess(result);
					}
				}
			});
		}
	}

	private void onLoginSuccess(AccountInfo account) {
		ExamApplication.setAccountInfo(account);
		// Saves the account in the local database together with the current time.
		ExamORM.getInstance(this).insertOrUpdateAccount(account, System.currentTimeMillis(), 1);
		MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(this);
		// Sets the login flag under "isLogin_2.0" and clears the "isLogin" key.
		prefs.setValue("isLogin_2.0", "1");
		prefs.setValue("isLogin", "");
		// A user whose info was completed before, per the flag PerfectUserInfoActivity writes for
		// each user id, goes to the main screen; otherwise the profile form opens first.
		if (prefs.getbooleanValue("UserMsgComplete" + account.userId, false)) {
			IntentUtil.startMainActivity(this);
		} else {
			IntentUtil.startPerfectUserInfoActivity(this);
		}
		// Finished so that back does not return to the login form.
		finish();
	}
}
