/*
 * Feeds a list of option entries to a list widget, one ChoicePapersAnswerView per entry, rebinding
 * a recycled row of that view type instead of building a new one.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.view.ChoicePapersAnswerView;

import java.util.List;

/**
 * Option rows of a choice question on the answering screen, one ChoicePapersAnswerView each.
 */
public class ViewPapersChoiceAnswerApater extends BaseAdapter {
	private Context mContext;
	private List<PaperQuestionKeyValueInfo> mList;

	public ViewPapersChoiceAnswerApater(Context context, List<PaperQuestionKeyValueInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is already a ChoicePapersAnswerView, and it is
		// rebound to this position's entry.
		if (convertView instanceof ChoicePapersAnswerView) {
			((ChoicePapersAnswerView) convertView).setPaperQuestionKeyValueInfo(mList.get(position));
			return convertView;
		}
		// A null convertView, or one of any other type, gets a fresh view built around the entry.
		return new ChoicePapersAnswerView(mContext, mList.get(position));
	}
}
