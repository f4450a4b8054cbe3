package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class NotificationMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("通知");
		setContentView(title);
		// ProfileActivity reads the unread count from the result Intent without a null check.
		setResult(RESULT_OK, new Intent().putExtra("number", 0));
	}
}
