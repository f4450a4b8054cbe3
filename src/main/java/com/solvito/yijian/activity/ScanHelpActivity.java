/*
 * Help screen on scanning a question's QR code: a fixed layout with a title and a back control.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.yijian.R;

/** 扫描帮助: how to scan a question's QR code. */
public class ScanHelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_help);
		((TextView) findViewById(R.id.title_bar)).setText("扫描帮助");
		findViewById(R.id.checked_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back control is the only view registered with this listener, so every click means
		// going back.
		onBackTopPressed();
	}
}
