/*
 * Hosts two tabs and swaps a fresh HighFrequencyFragment into frequency_content each time a tab
 * button is pressed. The fragment gets a copy of this activity's extras plus "Real", so SubjectID
 * and DisplayTitle reach it unchanged.
 */
package com.solvito.yijian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.yijian.R;

/**
 * 高频TA妹: the subject's high-frequency error part and real-exam part (tabs), each a
 * HighFrequencyFragment listing its sections to do or to read in analysis mode.
 */
public class HighFrequencyFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_frequency);
		((TextView) findViewById(R.id.title_bar)).setText(getIntent().getExtras().getString("DisplayTitle"));
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.btn_frequency_error).setOnClickListener(this);
		findViewById(R.id.btn_frequency_real).setOnClickListener(this);
		// Opens on the error tab by running the same click path as a tap on it.
		onClick(findViewById(R.id.btn_frequency_error));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left) {
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			return;
		}
		// Any view other than the back button and the real-exam button counts as the error tab.
		boolean real = v.getId() == R.id.btn_frequency_real;
		((Button) findViewById(R.id.btn_frequency_error)).setTextColor(Color.parseColor(real ? "#999999" : "#0D79FF"));
		((Button) findViewById(R.id.btn_frequency_real)).setTextColor(Color.parseColor(real ? "#0D79FF" : "#999999"));
		HighFrequencyFragment fragment = new HighFrequencyFragment();
		Bundle args = new Bundle(getIntent().getExtras());
		args.putBoolean("Real", real);
		fragment.setArguments(args);
		// replace drops the previous tab's fragment, so each switch builds a new one that loads
		// its list again.
		getSupportFragmentManager().beginTransaction().replace(R.id.frequency_content, fragment).commit();
	}
}
