/*
 * Reuses MyPurchaseListActivity's list URL and changes only the title, which comes from the
 * "PurchaseName" extra.
 */
package com.solvito.yijian.activity;

/**
 * 我的购买：与已购买的题目相同的列表，标题来自 "PurchaseName"。
 */
public class MyPurchaseActivity extends MyPurchaseListActivity {

	@Override
	protected String getTitleText() {
		return getIntent().getStringExtra("PurchaseName");
	}
}
