package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

public class NoteEditAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText("编辑笔记");
		setContentView(title);
	}
}
