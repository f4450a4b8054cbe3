package com.solvito.yijian.activity;

import android.app.Activity;

import com.solvito.yijian.R;

/**
 * Common base of the app's screens: the title bar's back button behaves like the back key, and
 * leaving a screen slides it out to the right.
 */
public class BaseActivity extends Activity {

	public void onBackTopPressed() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish() so that the slide-out replaces the default exit animation.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
