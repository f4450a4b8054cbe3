/*
 * Starts the explanation video and at the same time fetches the question's comments on a worker
 * thread; posting a new comment also runs on a worker thread. Both replies come back to the one
 * mHandler, with what 0 for the list load and what 1 for a post. Any successful reply, of either
 * kind, redraws the comment list from its "List" array. The video pauses when the screen pauses.
 */
package com.solvito.yijian.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.InfoManager;
import com.solvito.yijian.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Video explanation of a question (extras PaperXiaoTiInfo, ExamType): plays the question's video
 * by its vid with the platform's VideoView, lists the comments on it (url_video_comments) and posts
 * one (url_post_comment). Tells DisplayAnalysisActivity through InfoManager that the player ran.
 */
public class CCPlayCommentActivity extends BaseActivity implements View.OnClickListener {
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private VideoView mVideoView;
	private LinearLayout mContainComments;
	private EditText mEtComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cc_play_comment);
		mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getSerializableExtra("PaperXiaoTiInfo");
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mContainComments = (LinearLayout) findViewById(R.id.container_comments);
		mEtComment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.text_back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse("http://api.example/video/" + mPaperXiaoTiInfo.getVid() + ".mp4"));
		mVideoView.start();
		// The flag is set as soon as playback starts, before the comment load and whatever its
		// outcome.
		InfoManager.getInstance().setPlayyerCallback(true);
		// The comments URL takes the question's real id first and the user's id second.
		final String url = String.format(getString(R.string.url_video_comments), mPaperXiaoTiInfo.getRealQuestionId(),
				ExamApplication.getAccountInfo().userId);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// A failed load still sends what 0, but with no object, so the handler shows
					// the no-network text instead of a list.
					mHandler.obtainMessage(0, new JSONObject(new HttpDownload(url).getContent())).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_back) {
			onBackTopPressed();
			return;
		}
		String content = mEtComment.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<HashMap<String, String>> form = new ArrayList<HashMap<String, String>>();
		form.add(AskActivity.field("UserId", ExamApplication.getAccountInfo().userId));
		form.add(AskActivity.field("QuestionId", mPaperXiaoTiInfo.getRealQuestionId()));
		// The Video field gets the question's content with its HTML removed and the result
		// trimmed.
		form.add(AskActivity.field("Video", Html.fromHtml(mPaperXiaoTiInfo.getFormatContent()).toString().trim()));
		form.add(AskActivity.field("Content", content));
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.obtainMessage(1, new JSONObject(HttpUtil.post(getString(R.string.url_post_comment), form))).sendToTarget();
				} catch (Exception e) {
					// A failed post sends what 1 with no object, so the typed comment stays in the
					// box.
					mHandler.obtainMessage(1).sendToTarget();
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject reply = (JSONObject) msg.obj;
			if (reply == null || reply.optInt("MsgCode") != 1) {
				Toast.makeText(CCPlayCommentActivity.this, reply == null ? getString(R.string.no_net_work_message)
						: reply.optString("Msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Only a successful post clears the box and shows the server's Msg; a load goes
			// straight to the list.
			if (msg.what == 1) {
				mEtComment.setText("");
				Toast.makeText(CCPlayCommentActivity.this, reply.optString("Msg"), Toast.LENGTH_SHORT).show();
			}
			// The list is cleared before it is refilled, so each reply replaces the shown comments
			// instead of adding to them.
			mContainComments.removeAllViews();
			JSONArray list = reply.optJSONArray("List");
			for (int i = 0; list != null && i < list.length(); i++) {
				TextView comment = new TextView(CCPlayCommentActivity.this);
				// Each line is NickName, a full-width colon, then Content. For example, a NickName
				// of A and a Content of B give "A：B".
				comment.setText(list.optJSONObject(i).optString("NickName") + "：" + list.optJSONObject(i).optString("Content"));
				comment.setTextColor(0xFF333333);
				comment.setPadding(0, 8, 0, 8);
				mContainComments.addView(comment);
			}
			// When List is missing or empty, a single grey placeholder line is shown.
			if (mContainComments.getChildCount() == 0) {
				TextView empty = new TextView(CCPlayCommentActivity.this);
				empty.setText("暂无评论");
				empty.setTextColor(0xFF999999);
				mContainComments.addView(empty);
			}
		}
	};
}
