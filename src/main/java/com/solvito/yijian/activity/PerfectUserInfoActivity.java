/*
 * Prefills the nickname and gender from the stored account, checks both on submit, and sends them
 * in a pool task through SaveRunnable while a dialog shows. The task hashes the fields with MD5,
 * encrypts the query with TripleDES into url_regesit and reports SUCESS or FAILED with a message
 * to mHandler. On success the handler updates the account, marks this user's info as complete and
 * moves on to SelectAreaActivity.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.TripleDES;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 完善个人信息（首次登录）：昵称和性别，保存后选择考区
 */
public class PerfectUserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler: any MsgCode other than 1, and any exception, map to FAILED.
	 */
	private final int SUCESS = 273;
	private final int FAILED = 546;

	private EditText mEtNickName;
	private RadioGroup mRgGender;
	private MyDialog mMyDialog;
	private AccountInfo mAccount;
	private String mNickName;
	private int mGender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_user_info);
		mAccount = ExamApplication.getAccountInfo();
		mEtNickName = (EditText) findViewById(R.id.et_nick_name);
		mRgGender = (RadioGroup) findViewById(R.id.rg_gender);
		mEtNickName.setText(mAccount.nickName);
		// Gender 1 checks male and 0 checks female; any other value leaves neither checked, so the
		// user must pick one.
		if (mAccount.userGender == 1) {
			mRgGender.check(R.id.rb_male);
		} else if (mAccount.userGender == 0) {
			mRgGender.check(R.id.rb_female);
		}
		findViewById(R.id.btn_submit).setOnClickListener(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_sending));
	}

	@Override
	public void onClick(View v) {
		mNickName = mEtNickName.getText().toString().trim();
		int checked = mRgGender.getCheckedRadioButtonId();
		// checked is -1 when no radio button is selected.
		if ("".equals(mNickName) || checked == -1) {
			Toast.makeText(this, R.string.perfect_user_info_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		mGender = checked == R.id.rb_male ? 1 : 0;
		mMyDialog.show();
		Utils.executeTask(new SaveRunnable(mAccount.userName, mNickName, mGender));
	}

	/**
	 * 提交个人信息
	 */
	class SaveRunnable implements Runnable {
		private String userName;
		private String nickName;
		private int gender;

		public SaveRunnable(String userName, String nickName, int gender) {
			this.userName = userName;
			this.nickName = nickName;
			this.gender = gender;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				// The hash input joins the fixed prefix, the action, user name, nickname and
				// gender with $; the query below carries the same values.
				String md5str = Utils.md5EncryptStr("exam8(566)_android$PerfectUserInfo$" + userName + "$" + nickName
						+ "$" + gender, true);
				StringBuilder prefix = new StringBuilder();
				prefix.append("Md5str=").append(md5str).append("&Action=PerfectUserInfo").append("&UserName=").append(userName)
						.append("&NickName=").append(nickName).append("&Gender=").append(gender);
				// The whole query is URL-encoded and then encrypted, and the result fills the
				// single format slot of url_regesit.
				String url = String.format(getString(R.string.url_regesit), TripleDES.keyEncrypt(URLEncoder.encode(prefix.toString())));
				JSONObject jo = new JSONObject(new HttpDownload(url).getContent());
				msg.what = jo.optInt("MsgCode") == 1 ? SUCESS : FAILED;
				// The server's Msg travels in obj for either outcome but is shown only on failure.
				msg.obj = jo.optString("Msg");
			} catch (Exception e) {
				msg.what = FAILED;
				// Network and JSON errors get a fixed failure text.
				msg.obj = "提交失败";
			}
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mMyDialog.dismiss();
			if (msg.what == SUCESS) {
				// The local account changes only after the server accepts, using the values
				// captured at submit time.
				mAccount.nickName = mNickName;
				mAccount.userGender = mGender;
				ExamApplication.setAccountInfo(mAccount);
				MySharedPreferences.getMySharedPreferences(PerfectUserInfoActivity.this)
						.setbooleanValue("UserMsgComplete" + mAccount.userId, true);
				startActivity(new Intent(PerfectUserInfoActivity.this, SelectAreaActivity.class));
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				finish();
			} else {
				Toast.makeText(PerfectUserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
