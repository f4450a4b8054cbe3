/*
 * Feedback form. A click on submit refuses blank text and otherwise posts the user id and trimmed
 * content to url_feed_back on a worker thread behind a waiting dialog. onSubmitted then runs on
 * the UI thread to report the outcome.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈：把填写的内容提交到服务器。
 */
public class UserSuggestionActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtSuggestion;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_suggestion);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.suggestion_title);
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.btn_suggestion_submit).setOnClickListener(this);
		mEtSuggestion = (EditText) findViewById(R.id.et_suggestion);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_sending));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left) {
			onBackTopPressed();
			return;
		}
		// Final so the worker runnable can send it; trimming makes text of only spaces count as
		// empty.
		final String content = mEtSuggestion.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, R.string.suggestion_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				JSONObject reply = null;
				try {
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// Form fields are built with AskActivity.field and sent in this order.
					list.add(AskActivity.field("UserId", ExamApplication.getAccountInfo().userId));
					list.add(AskActivity.field("Content", content));
					reply = new JSONObject(HttpUtil.post(getString(R.string.url_feed_back), list));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = reply;
				runOnUiThread(new Runnable() {
					public void run() {
						onSubmitted(result);
					}
				});
			}
		});
	}

	private void onSubmitted(JSONObject reply) {
		// Dismissed first so the dialog closes on every outcome.
		mMyDialog.dismiss();
		if (reply == null) {
			Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, reply.optString("Msg"), Toast.LENGTH_SHORT).show();
		// The server's message is always shown, but the screen closes only on MsgCode 1, so after
		// a refusal the text stays for another try.
		if (reply.optInt("MsgCode") == 1)
			finish();
	}
}
