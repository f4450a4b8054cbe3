/*
 * Supplies PersonalListActivity with its title and list URL. The URL combines accountId() with the
 * "Type" extra, which is 0 when absent.
 */
package com.solvito.yijian.activity;

import com.solvito.yijian.R;

/**
 * 已购买的题目：标题来自 "title"，"Type" 区分购买记录的种类。
 */
public class MyPurchaseListActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("title");
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_my_purchase), accountId(), getIntent().getIntExtra("Type", 0));
	}
}
