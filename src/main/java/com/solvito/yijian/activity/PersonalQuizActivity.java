package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class PersonalQuizActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("我的提问");
		setContentView(title);
	}
}
