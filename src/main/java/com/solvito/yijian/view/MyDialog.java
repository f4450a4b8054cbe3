/*
 * Untitled dialog whose single message is set through setTextTip; touches outside it do not close
 * it.
 */
package com.solvito.yijian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.ConfigExam;

public class MyDialog extends Dialog {

	private TextView mTextView;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip_msg);
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}
	
	/**
	 * Picks the night or day layout from ConfigExam.bNightMode at construction, and both layouts
	 * must contain tv_tip_msg. The other constructor always uses the day layout.
	 */
	public MyDialog(Context context, int theme,boolean flag) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ConfigExam.bNightMode){
			setContentView(R.layout.dialog_tip_msg_night);
		}else{
			setContentView(R.layout.dialog_tip_msg);
		}
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	public void setTextTip(String tipMsg) {

		mTextView.setText(tipMsg);
	}
}
