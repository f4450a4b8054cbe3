package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class HighFrequencyFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("高频TA妹");
		setContentView(title);
	}
}
