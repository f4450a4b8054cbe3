/*
 * Lists the signed-in user's comments by giving the shared list screen its title and the
 * url_my_comments address filled in with the account id.
 */
package com.solvito.yijian.activity;

import com.solvito.yijian.R;

/**
 * 我的评论：用户对视频发表的评论。
 */
public class PersonalEvaluationActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.personal_evaluation);
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_my_comments), accountId());
	}
}
