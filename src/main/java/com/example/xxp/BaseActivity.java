package com.example.xxp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.yijian.R;

/**
 * Base of the demo screens: setContentLayout puts the screen's layout under a title bar that shows its title.
 */
public class BaseActivity extends Activity {
	private TextView mTitle;

	protected void setContentLayout(int layoutResID) {
		setContentView(R.layout.activity_base);
		mTitle = (TextView) findViewById(R.id.tv_base_title);
		mTitle.setText(getTitle());
		// Must be the first content call: it replaces the whole content view, then inflates the
		// screen's layout into fl_base_content.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.fl_base_content));
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// mTitle is null until setContentLayout runs, which then reads the current title itself.
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}
}
