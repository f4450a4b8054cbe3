package com.solvito.yijian.scan;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.yijian.activity.BaseActivity;

public class MipcaActivityCapture extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("扫一扫");
		setContentView(title);
	}
}
