/*
 * Shows the signed-in account's name, level, score, photo and saved area, and opens the
 * sub-screens. The unread count comes in as the "number" extra and goes back out through
 * showNumber, which also sets the result. Returning from the notice list refreshes the count, and
 * returning from area selection with result code 100 rereads AreaName from preferences.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;

/**
 * 个人中心：用户名、等级和积分，我的提问、回复我的、我的评论、通知和考区；返回时把未读通知数放在
 * 结果的 "number" 中。
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	private static final int NOTIFY = 1;
	private static final int AREA = 2;

	/**
	 * Last count shown; used as the fallback when the notice list returns no "number".
	 */
	private int mNumber;
	private TextView mTvNotifyNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		((CheckedTextView) findViewById(R.id.title_bar)).setText(R.string.personal_center_title);
		AccountInfo account = ExamApplication.getAccountInfo();
		((TextView) findViewById(R.id.tv_personal_name)).setText(account.nickName);
		((TextView) findViewById(R.id.tv_personal_level)).setText(account.level_name);
		((ImageView) findViewById(R.id.iv_personal_level)).setImageResource(Utils.getDrawable(account.level_name));
		((TextView) findViewById(R.id.tv_personal_score)).setText(getString(R.string.personal_score, account.userScore));
		ImageLoader.getInstance().displayImage(account.picUrl, (ImageView) findViewById(R.id.iv_personal_photo),
				Utils.optionshead);
		for (int id : new int[] { R.id.checked_left, R.id.btn_personal_quiz, R.id.btn_personal_response,
				R.id.btn_personal_evaluation, R.id.rl_personal_notify, R.id.rl_personal_area })
			findViewById(id).setOnClickListener(this);
		mTvNotifyNumber = (TextView) findViewById(R.id.notify_number);
		showNumber(getIntent().getIntExtra("number", 0));
		showArea();
	}

	private void showNumber(int number) {
		mNumber = number;
		mTvNotifyNumber.setText(String.valueOf(number));
		// The badge is hidden at 0 and shown for any other value.
		mTvNotifyNumber.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
		// Puts the count into this activity's own Intent and returns that as the result, so the
		// caller gets the latest count even when the user leaves with back.
		setResult(RESULT_OK, getIntent().putExtra("number", number));
	}

	private void showArea() {
		((TextView) findViewById(R.id.tv_personal_area)).setText(MySharedPreferences
				.getMySharedPreferences(this).getValue("AreaName", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			// return skips the opening animation below, which applies only to the screens started
			// here.
			return;
		case R.id.btn_personal_quiz:
			startActivity(new Intent(this, PersonalQuizActivity.class));
			break;
		case R.id.btn_personal_response:
			startActivity(new Intent(this, PersonalResponseActivity.class));
			break;
		case R.id.btn_personal_evaluation:
			startActivity(new Intent(this, PersonalEvaluationActivity.class));
			break;
		case R.id.rl_personal_notify:
			// Started for a result so that the unread count it sets can update the badge.
			startActivityForResult(new Intent(this, NotificationMessageActivity.class).putExtra("Flag", "0"), NOTIFY);
			break;
		case R.id.rl_personal_area:
			startActivityForResult(new Intent(this, SelectAreaActivity.class).putExtra("profile", true), AREA);
			break;
		}
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The notice list sets a result Intent in its onCreate, so data is normally present;
		// resultCode is not checked here.
		if (requestCode == NOTIFY && data != null)
			showNumber(data.getIntExtra("number", mNumber));
		// Only result code 100 triggers a reread of the area name.
		if (requestCode == AREA && resultCode == 100)
			showArea();
	}
}
