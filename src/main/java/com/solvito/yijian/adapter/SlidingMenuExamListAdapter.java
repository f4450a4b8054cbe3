/*
 * Builds the left-hand subject list of the sliding menu and tracks which entry is selected.
 * Selection is kept in a map keyed by each item's toString(), with every entry set to false by
 * resetHashMap. putSelectInfo clears that map and then marks one entry, so it holds at most one
 * true value. getView reads that flag and passes it to a new or reused SlidingMenuLeftView.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.view.SlidingMenuLeftView;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: SlidingMenuExamListAdapter
 * @function :slidingmenu左侧科目选择栏Adapter
 */
public class SlidingMenuExamListAdapter extends BaseAdapter{
	private Context mContext;
	private List<SlidingMenuEaxmListInfo> mListInfo;
	/**
	 * Items whose toString() values are equal share one entry, so they are always shown selected
	 * or unselected together.
	 */
	private HashMap<String, Boolean> mHashMap;
	
	public SlidingMenuExamListAdapter(Context context, List<SlidingMenuEaxmListInfo> list){
		this.mContext = context;
		this.mListInfo = list;
		resetHashMap();
	}
	
	@Override
	public int getCount() {
		return mListInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mListInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The map is rebuilt from the current list, so for items A, B and C it becomes {A:false,
	 * B:false, C:false}.
	 */
	private void resetHashMap(){
		mHashMap = new HashMap<String, Boolean>();
		for (int i = 0; i < mListInfo.size(); i++) {
			mHashMap.put(mListInfo.get(i).toString(), false);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlidingMenuEaxmListInfo examTypeInfo = mListInfo.get(position);
		// An item whose toString() is missing from the map gives null, and unboxing it throws
		// NullPointerException.
		boolean isSelect = mHashMap.get(examTypeInfo.toString());
		ViewHolder holder;
		if (convertView != null && convertView instanceof SlidingMenuLeftView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setmExamTypeInfo(examTypeInfo, isSelect);
		}else{
			SlidingMenuLeftView view = new SlidingMenuLeftView(mContext, examTypeInfo, isSelect);
			holder = new ViewHolder();
			holder.view = view;
			view.setTag(holder);
		}
		return  holder.view;
	}
	/**
	 * For items A, B and C, selecting B gives {A:false, B:true, C:false}. The change shows only
	 * once the rows are rebound, because this method does not notify the list itself.
	 */
	public void putSelectInfo(SlidingMenuEaxmListInfo examTypeInfo, boolean isSlect){
		resetHashMap();
		mHashMap.put(examTypeInfo.toString(), isSlect);
	}
	class ViewHolder{
		SlidingMenuLeftView view;
	}
}
