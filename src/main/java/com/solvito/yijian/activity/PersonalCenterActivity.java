package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PersonalCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("个人中心");
		setContentView(title);
		// The caller reads the unread-message count back under "number".
		setResult(RESULT_OK, new Intent().putExtra("number", getIntent().getIntExtra("number", 0)));
	}
}
