/*
 * First step of password recovery, plus the request helpers the other recovery screens share.
 * accountUrl turns name/value pairs into a signed, encrypted url_regesit address.
 * sendAccountAction fetches that address on a worker thread, shows a toast for a failure or a
 * refusal, and hands only replies with MsgCode 1 to an AccountReply on the UI thread. This screen
 * sends GetQuestion for the typed user name, then opens the answer screen with the returned
 * Question and the name.
 */
package com.solvito.yijian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.TripleDES;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 找回密码第一步：输入用户名，取回其密保问题后转到回答问题。
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtUserName;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.retrieve_title);
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mEtUserName = (EditText) findViewById(R.id.et_retrieve_user_name);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_sending));
	}

	/**
	 * url_regesit for an account Action in SubmitAnswerActivity's form: fields holds name/value pairs
	 * from "Action" on; Md5str covers their values.
	 */
	static String accountUrl(Context context, String... fields) throws Exception {
		// Fixed prefix of the hashed string; each field value is appended after a "$".
		StringBuilder para = new StringBuilder("exam8(566)_android");
		StringBuilder prefix = new StringBuilder();
		// fields must hold an even number of entries (name, value, ...); an odd count makes
		// fields[i + 1] run past the end and throw.
		for (int i = 0; i < fields.length; i += 2) {
			para.append("$").append(fields[i + 1]);
			prefix.append("&").append(fields[i]).append("=").append(fields[i + 1]);
		}
		// For ("Action","GetQuestion","UserName","u1") the hashed string is
		// "exam8(566)_android$GetQuestion$u1" and prefix is "&Action=GetQuestion&UserName=u1".
		String md5str = Utils.md5EncryptStr(para.toString(), true);
		// The query "Md5str=<hash>&Action=..." is URL-encoded, then passed through
		// TripleDES.keyEncrypt, and the result fills the url_regesit template.
		return String.format(context.getString(R.string.url_regesit),
				TripleDES.keyEncrypt(URLEncoder.encode("Md5str=" + md5str + prefix)));
	}

	/** Sends an account Action on a worker thread and hands a successful reply to onReply on the UI thread; a refusal shows the server's Msg. */
	static void sendAccountAction(final Activity activity, final MyDialog dialog, final AccountReply onReply,
			final String... fields) {
		// Shown before the worker starts and dismissed on the UI thread whatever the outcome, so
		// the dialog never outlives the request.
		dialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				JSONObject reply = null;
				try {
					// Any failure, whether building the URL, downloading or parsing, leaves reply
					// null, and that shows request_failed.
					reply = new JSONObject(new HttpDownload(accountUrl(activity, fields)).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = reply;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Dismissed before any callback, so a callback that finishes the activity
						// does not leave the dialog attached.
						dialog.dismiss();
						if (result == null)
							Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
						else if (result.optInt("MsgCode") != 1)
							Toast.makeText(activity, result.optString("Msg"), Toast.LENGTH_SHORT).show();
						else
							onReply.onAccountReply(result);
					}
				});
			}
		});
	}

	/** A screen that sends an account Action gets its successful reply here. */
	interface AccountReply {
		/**
		 * Called on the UI thread and only when MsgCode is 1, so implementations need not check
		 * for failure.
		 */
		void onAccountReply(JSONObject reply);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left) {
			onBackTopPressed();
			return;
		}
		// Final so the success callback below can put the same name into the next screen's bundle.
		final String userName = mEtUserName.getText().toString().trim();
		if (userName.equals("")) {
			Toast.makeText(this, R.string.retrieve_user_name_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		// On success the next screen gets the server's security question and the typed user name;
		// this one finishes so Back does not return to it.
		sendAccountAction(this, mMyDialog, new AccountReply() {
			public void onAccountReply(JSONObject reply) {
				Bundle bundle = new Bundle();
				bundle.putString("Question", reply.optString("Question"));
				bundle.putString("UserName", userName);
				IntentUtil.startSubmitAnserActivity(RetrievePasswordActivity.this, bundle);
				finish();
			}
		}, "Action", "GetQuestion", "UserName", userName);
	}
}
