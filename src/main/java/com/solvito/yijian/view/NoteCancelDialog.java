/*
 * Full-screen, untitled confirm dialog tied to a NoteEditAcitvity. The negative button only closes
 * the dialog, while the positive button closes it and then finishes that activity. Outside taps do
 * not close it.
 */
package com.solvito.yijian.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.activity.NoteEditAcitvity;

public class NoteCancelDialog extends Dialog implements
		View.OnClickListener {

	private NoteEditAcitvity mNoteEditAcitvity;
	
	private TextView mBtnNegative;
	private TextView mBtnPositive;

	/**
	 * Takes the concrete activity type because the positive button must finish it.
	 */
	public NoteCancelDialog(NoteEditAcitvity context) {
		super(context, R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.view_note_cancel_dialog);
		setCanceledOnTouchOutside(false);
		mNoteEditAcitvity = context;
		findViewById();
		initView();
	}

	private void findViewById() {
		mBtnNegative = (TextView) findViewById(R.id.btn_negative);
		mBtnPositive = (TextView) findViewById(R.id.btn_positive);
	}

	private void initView() {
		mBtnNegative.setOnClickListener(this);
		mBtnPositive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			this.dismiss();
			break;
		case R.id.btn_positive:			
			// Dismissed before finish, so the dialog window is no longer attached when the
			// activity is torn down.
			this.dismiss();
			mNoteEditAcitvity.finish();
			break;
		}
	}
}
