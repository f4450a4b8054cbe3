package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class GalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("图片");
		setContentView(title);
	}
}
