/*
 * Shows one tip message in a dialog with no title bar that touches outside do not dismiss;
 * setTextTip sets the message. The three-argument constructor picks a night layout when
 * ConfigExam.bNightMode is set; its flag argument is not read.
 */
package com.solvito.yijian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.ConfigExam;

public class UpgradeDialog extends Dialog {

	private TextView mTextView;

	public UpgradeDialog(Context context, int theme) {
		super(context, theme);
		// A window feature must be requested before content is set, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_tip_msg);
		this.setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}
	
	public UpgradeDialog(Context context, int theme, boolean flag) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(ConfigExam.bNightMode) {
			this.setContentView(R.layout.dialog_tip_msg_night);
		} else {
			this.setContentView(R.layout.dialog_tip_msg);
		}
		this.setCanceledOnTouchOutside(false);
		// Both layouts must contain tv_tip_msg, or setTextTip has no view to write to.
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	public void setTextTip(String str) {
		mTextView.setText(str);
	}
}
