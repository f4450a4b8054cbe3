package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class PastExamActivity extends BaseActivity {

	/** Set to 1 when a past paper has been submitted. */
	public static int SpastState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("真题模考");
		setContentView(title);
	}
}
