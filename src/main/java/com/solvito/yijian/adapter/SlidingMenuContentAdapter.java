/*
 * Shows the content entries for the chosen subject, one row view per SlidingMenuContentInfo in a
 * list kept by reference. getView rebinds a recycled SlidingMenuContentView through its ViewHolder
 * tag, or builds a new view and tags it. setMockInfoList replaces the list and asks the ListView
 * to redraw.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.yijian.info.SlidingMenuContentInfo;
import com.solvito.yijian.view.SlidingMenuContentView;

import java.util.List;

/**
 * @ClassName: SlidingMenuContentAdapter
 * @function :根据用户选择的科目来呈现相应的科目的内容
 */
public class SlidingMenuContentAdapter extends BaseAdapter{

	private List<SlidingMenuContentInfo> mListMockInfoList;
	private Context mContext;
	
	public SlidingMenuContentAdapter(List<SlidingMenuContentInfo> listMockInfo, Context context){
		this.mListMockInfoList = listMockInfo;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mListMockInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMockInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlidingMenuContentInfo mockInfo = mListMockInfoList.get(position);
		ViewHolder holder;
		// Only a SlidingMenuContentView is reused, because only that view type has a ViewHolder in
		// its tag.
		if (convertView != null &&  convertView instanceof SlidingMenuContentView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setmMockInfo(mockInfo);
		}else{
			SlidingMenuContentView view = new SlidingMenuContentView(mContext, mockInfo);
			holder = new ViewHolder();
			holder.view = view;
			view.setTag(holder);
		}
		// Each returned row is set visible, so a recycled view that had been given another
		// visibility is shown again.
		holder.view.setVisibility(View.VISIBLE);
		return holder.view;
	}
	class ViewHolder{
		SlidingMenuContentView view;
	}
	
	/**
	 * The new list replaces the old one outright, and notifyDataSetChanged makes the rows reflect
	 * it.
	 */
	public void setMockInfoList(List<SlidingMenuContentInfo> listMockInfoList){
		this.mListMockInfoList = listMockInfoList;
		notifyDataSetChanged();
	}
}
