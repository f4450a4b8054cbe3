package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class RetrievePasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("找回密码");
		setContentView(title);
	}
}
