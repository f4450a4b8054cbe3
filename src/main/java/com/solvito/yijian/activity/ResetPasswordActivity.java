/*
 * Last step of password recovery. The screen checks that the new password is not blank and matches
 * its confirmation, then sends a ResetPassword action through
 * RetrievePasswordActivity.sendAccountAction. The action carries the userName and answer extras
 * this screen was started with. Only a reply with MsgCode 1 reaches onAccountReply, which shows
 * the server's message and closes the screen.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.solvito.yijian.R;
import com.solvito.yijian.view.MyDialog;

import org.json.JSONObject;

/**
 * 找回密码最后一步：以回答正确的密保答案设置新密码，成功后回到登录。
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,
		RetrievePasswordActivity.AccountReply {
	private EditText mEtPassword, mEtConfirm;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.reset_password_title);
		findViewById(R.id.checked_left).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		mEtPassword = (EditText) findViewById(R.id.et_new_password);
		mEtConfirm = (EditText) findViewById(R.id.et_confirm_password);
		// Built once and reused; sendAccountAction shows it before the request and dismisses it
		// when the reply arrives.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_sending));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left) {
			onBackTopPressed();
			return;
		}
		// Both fields are trimmed before comparing, so surrounding spaces neither count as a
		// password nor cause a mismatch.
		String password = mEtPassword.getText().toString().trim();
		if (password.equals("")) {
			Toast.makeText(this, R.string.reset_password_hint, Toast.LENGTH_SHORT).show();
		} else if (!password.equals(mEtConfirm.getText().toString().trim())) {
			Toast.makeText(this, R.string.reset_password_mismatch, Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = getIntent().getExtras();
			// The name/value pairs go in this order, and accountUrl hashes their values in that
			// order.
			RetrievePasswordActivity.sendAccountAction(this, mMyDialog, this, "Action", "ResetPassword", "UserName",
					bundle.getString("userName"), "Answer", bundle.getString("answer"), "Password", password);
		}
	}

	@Override
	public void onAccountReply(JSONObject reply) {
		// Reached only on MsgCode 1, so finishing here leaves the screen only after a confirmed
		// reset.
		Toast.makeText(this, reply.optString("Msg"), Toast.LENGTH_SHORT).show();
		finish();
	}
}
