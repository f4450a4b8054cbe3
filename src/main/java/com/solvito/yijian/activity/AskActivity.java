/*
 * Checks the typed question, sends it from a worker thread as a form of key/value maps, and
 * reports the reply through mHandler on the main thread. The form combines the signed-in account's
 * user and subject ids with the question's real id and the ExamType extra, which is 0 when absent.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks about a question (extras PaperXiaoTiInfo, ExamType, number; started for result 2457): posts
 * the text to url_ask_question and returns the question's new count of questions asked as "number".
 * An empty question is refused.
 */
public class AskActivity extends BaseActivity implements View.OnClickListener {
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private EditText mEtQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getSerializableExtra("PaperXiaoTiInfo");
		((TextView) findViewById(R.id.tv_question_content)).setText(Html.fromHtml(mPaperXiaoTiInfo.getFormatContent()));
		mEtQuestion = (EditText) findViewById(R.id.et_question);
		findViewById(R.id.text_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	/**
	 * Builds one form entry as a map holding "key" and "value". The value goes through
	 * String.valueOf, so numbers become text and a null becomes "null". CCPlayCommentActivity
	 * reuses this method.
	 */
	static HashMap<String, String> field(String key, Object value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", String.valueOf(value));
		return map;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_back) {
			onBackTopPressed();
			return;
		}
		// Because the text is trimmed, a question of only spaces counts as empty and is refused
		// before any request is made.
		String content = mEtQuestion.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<HashMap<String, String>> form = new ArrayList<HashMap<String, String>>();
		form.add(field("UserId", ExamApplication.getAccountInfo().userId));
		form.add(field("SubjectId", ExamApplication.getAccountInfo().subjectId));
		form.add(field("QuestionId", mPaperXiaoTiInfo.getRealQuestionId()));
		form.add(field("ExamType", getIntent().getIntExtra("ExamType", 0)));
		form.add(field("Content", content));
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// what 1 carries the parsed reply. Any failure, in the network or in parsing,
					// sends what 0 with no object, which the handler reads as a null reply.
					mHandler.obtainMessage(1, new JSONObject(HttpUtil.post(getString(R.string.url_ask_question), form))).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject reply = (JSONObject) msg.obj;
			// A null reply shows the no-network text. A reply whose MsgCode is not 1 shows the
			// server's Msg and leaves the screen open so the user can try again.
			if (reply == null || reply.optInt("MsgCode") != 1) {
				Toast.makeText(AskActivity.this, reply == null ? getString(R.string.no_net_work_message) : reply.optString("Msg"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(AskActivity.this, reply.optString("Msg"), Toast.LENGTH_SHORT).show();
			// optInt gives 0 when AskCount is missing.
			setResult(RESULT_OK, new Intent().putExtra("number", reply.optInt("AskCount")));
			onBackTopPressed();
		}
	};
}
