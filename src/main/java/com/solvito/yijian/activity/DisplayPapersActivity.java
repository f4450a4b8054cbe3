package com.solvito.yijian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.yijian.listener.OnPagePosition;
import com.solvito.yijian.util.StaticMemberUtils;

public class DisplayPapersActivity extends BaseActivity implements OnPagePosition {

	/** Set when the user changes an answer on a page. */
	public static boolean mbIsChangeAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticMemberUtils.setDisplayPapersActivity(this);
		TextView title = new TextView(this);
		Bundle extras = getIntent().getExtras();
		title.setText(extras != null ? extras.getString("DisplayTitle") : "");
		setContentView(title);
	}

	/** -1 moves to the next page, any other value is the page index. */
	@Override
	public void onPagePosition(int pagePosition) {
	}
}
