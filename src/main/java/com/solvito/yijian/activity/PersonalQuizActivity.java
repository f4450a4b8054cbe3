/*
 * Lists the questions the user has asked by giving the shared list screen its title and the
 * url_my_questions address filled in with the account id.
 */
package com.solvito.yijian.activity;

import com.solvito.yijian.R;

/**
 * 我的提问：用户在解析页提过的问题。
 */
public class PersonalQuizActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.personal_quiz);
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_my_questions), accountId());
	}
}
