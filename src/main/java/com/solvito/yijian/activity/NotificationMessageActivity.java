/*
 * Supplies PersonalListActivity with the notice list URL for the current account and keeps the
 * activity result up to date with the unread count. onCreate sets a result of 0 before any load,
 * and onListLoaded overwrites it from each loaded reply.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvito.yijian.R;

import org.json.JSONObject;

/**
 * 通知列表：打开一条通知即在服务器标为已读；返回时把未读条数放在结果的 "number" 中。
 */
public class NotificationMessageActivity extends PersonalListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callers read "number" from the result Intent without a null check.
		setResult(RESULT_OK, new Intent().putExtra("number", 0));
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.notification_title);
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_notice_list), accountId());
	}

	@Override
	protected void onListLoaded(JSONObject reply) {
		// optInt gives 0 when UnreadNum is missing; a reply with UnreadNum 3 returns 3.
		setResult(RESULT_OK, new Intent().putExtra("number", reply.optInt("UnreadNum")));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openMessageInfo(mItems.get(position));
	}
}
