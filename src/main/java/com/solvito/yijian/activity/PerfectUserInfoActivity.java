package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class PerfectUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("完善个人信息");
		setContentView(title);
	}
}
