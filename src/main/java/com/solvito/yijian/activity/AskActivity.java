package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AskActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("提问");
		setContentView(title);
		// DisplayAnalysisActivity reads the question count back under "number" (request 2457).
		setResult(RESULT_OK, new Intent().putExtra("number", getIntent().getIntExtra("number", 0)));
	}
}
