/*
 * Textbook-sync version of the exam-site screen. It reuses the parent's loading, handler and back
 * control, and swaps in its own layout, tree address, three tabs and adapter. The tapped tab's
 * index becomes mType and is passed to SyncBookTreeViewAdapter on each redraw.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.solvito.yijian.R;
import com.solvito.yijian.adapter.SyncBookTreeViewAdapter;

/**
 * 教材同步: the subject's textbook tree (SyncBookTreeViewAdapter) in its practice, rating and
 * analysis types (tabs); paid chapters show buy or renew. The tree loads again when a practice
 * (546) or a purchase (273) returns.
 */
public class SyncBookActivity extends SpacialExamActivity {

	/**
	 * Order matters: a tab's index here is the mType value the adapter receives, so 0 is practice,
	 * 1 is rating and 2 is analysis.
	 */
	private static final int[] TABS = { R.id.btn_sync_practice, R.id.btn_sync_rating, R.id.btn_sync_analysis };
	/**
	 * Separate from the parent's adapter; the overridden showTree below creates and updates only
	 * this one.
	 */
	private SyncBookTreeViewAdapter mAdapter;
	private int mType;

	@Override
	protected int layout() {
		return R.layout.activity_sync_book;
	}

	@Override
	protected int treeUrl() {
		return R.string.url_syncbook_sites;
	}

	@Override
	protected void initTabs() {
		// The tab colours are not set here, only their click handling.
		for (int id : TABS)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	protected void showTree() {
		if (mAdapter == null) {
			mAdapter = new SyncBookTreeViewAdapter(this, R.layout.adapter_syncbook_item, mList, true, mType);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setList(mList, mType);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parent call already reloads for 546; a purchase (273) reloads only when it reports
		// RESULT_OK.
		if (requestCode == 273 && resultCode == RESULT_OK)
			load();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (v.getId() == TABS[i]) {
				mType = i;
				for (int id : TABS)
					((Button) findViewById(id)).setTextColor(Color.parseColor(id == v.getId() ? "#0D79FF" : "#999999"));
				if (mList != null)
					showTree();
				return;
			}
		}
		// Clicks that are not on a tab, such as the back control, are handled by the parent.
		super.onClick(v);
	}
}
