package com.example.xxp;

import android.app.Activity;

/**
 * Base of the demo screens: setContentLayout sets the content, setTitle is Activity's.
 */
public class BaseActivity extends Activity {

	protected void setContentLayout(int layoutResID) {
		setContentView(layoutResID);
	}
}
