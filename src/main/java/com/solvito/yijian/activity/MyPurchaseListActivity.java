package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class MyPurchaseListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("已购买的题目");
		setContentView(title);
	}
}
