/*
 * Supplies PersonalListActivity with a fixed title and the article list URL, whose format argument
 * is the fixed value 3.
 */
package com.solvito.yijian.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solvito.yijian.R;

/**
 * 文章列表：点击一篇在详情页中打开。
 */
public class NewsMessageActivity extends PersonalListActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.news_title);
	}

	@Override
	protected String getListUrl() {
		return String.format(getString(R.string.url_article_list), 3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the tapped row's item from the inherited mItems list to openMessageInfo.
		openMessageInfo(mItems.get(position));
	}
}
