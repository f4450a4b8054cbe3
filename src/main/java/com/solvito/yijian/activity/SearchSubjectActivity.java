package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class SearchSubjectActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("搜题");
		setContentView(title);
	}
}
