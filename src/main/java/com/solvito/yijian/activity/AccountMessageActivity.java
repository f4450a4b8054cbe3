/*
 * Shows the logged-in user's account name with a button that toggles the screen between viewing
 * and editing it. The name comes from ExamApplication.getAccountInfo, so the screen expects an
 * account to be stored. Toggling swaps which of the label and the edit box is visible and changes
 * the button label; no code here reads the edit box.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.util.ConfigExam;

public class AccountMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mTitleBar;
	private Button mBtnChange;
	private TextView mTvAcountName;
	private EditText mEtAccountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ConfigExam.bNightMode) {
			setContentView(R.layout.activity_account_msg_night);
		} else {
			setContentView(R.layout.activity_account_msg);
		}
		findViewById();
		initView();
	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mEtAccountName = (EditText) findViewById(R.id.et_acount_name);
		mBtnChange = (Button) findViewById(R.id.btn_account_change);
		mTvAcountName = (TextView) findViewById(R.id.tv_acount_name);
	}

	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		mTitleBar.setText(getString(R.string.user_center_account_info));
		// getAccountInfo returns null when no userId is stored, so this line needs a logged-in
		// user.
		mTvAcountName.setText(ExamApplication.getAccountInfo().userName);
		mBtnChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_account_change:

			// The label's visibility is the only state: visible means view mode, so a tap enters
			// edit mode and shows "finish", and the next tap returns to view mode and shows
			// "change".
			if (mTvAcountName.getVisibility() == View.VISIBLE) {
				mTvAcountName.setVisibility(View.GONE);
				mEtAccountName.setVisibility(View.VISIBLE);
				mBtnChange.setText(getResources().getString(R.string.finish));
			} else {
				mTvAcountName.setVisibility(View.VISIBLE);
				mEtAccountName.setVisibility(View.GONE);
				mBtnChange.setText(getResources().getString(R.string.change));
			}

			break;

		default:
			break;
		}
	}

}
