/*
 * Lists the replies to the user by giving the shared list screen its title and the url_my_replies
 * address filled in with the account id.
 */
package com.solvito.yijian.activity;

import com.solvito.yijian.R;

/**
 * 回复我的：老师对用户提问的回复。
 */
public class PersonalResponseActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.personal_response);
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_my_replies), accountId());
	}
}
