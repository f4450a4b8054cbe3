/*
 * Fills the title, time and content from the Intent extras. When a NoticeId extra is present, a
 * background task requests the read URL for the signed-in user and that notice. The reply is
 * ignored and failures are only logged, so the page looks the same either way.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.Utils;

/**
 * 通知或文章详情；打开一条通知时在服务器将其标为已读。
 */
public class NotificationInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_info);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.notification_info_title);
		findViewById(R.id.checked_left).setOnClickListener(this);
		final Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_info_title)).setText(bundle.getString("Title"));
		((TextView) findViewById(R.id.tv_info_time)).setText(bundle.getString("Time"));
		((TextView) findViewById(R.id.tv_info_content)).setText(bundle.getString("Content"));
		if (bundle.containsKey("NoticeId")) {
			final String url = String.format(getString(R.string.url_notice_read),
					ExamApplication.getAccountInfo().userId, bundle.getInt("NoticeId"));
			Utils.executeTask(new Runnable() {
				public void run() {
					try {
						// Only making the request matters here; the returned content is discarded.
						new HttpDownload(url).getContent();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back control has this listener, so no other id reaches this method.
		if (v.getId() == R.id.checked_left)
			onBackTopPressed();
	}
}
