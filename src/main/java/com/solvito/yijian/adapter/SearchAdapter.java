/*
 * Supplies the search result list with one row view per search result, backed by a list it keeps
 * by reference. getView reuses a row view from the ListView when it is of the right type and
 * rebinds it to the current item. Otherwise it builds a new one and stores a ViewHolder in its
 * tag. setSearchInfoList swaps in a new list and makes the ListView query it again.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.yijian.info.SearchSubjectInfo;
import com.solvito.yijian.view.SearchSubjectInfoView;

import java.util.List;

/**
 * @ClassName: SearchAdapter
 * @function :搜索功能Listview的Adapter
 */
public class SearchAdapter extends BaseAdapter {
	private List<SearchSubjectInfo> mSearchInfoList;
	private Context mContext;
	public SearchAdapter(List<SearchSubjectInfo> list, Context context){
		this.mSearchInfoList = list;
		this.mContext = context;
		
	}
	@Override
	public int getCount() {
		return mSearchInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mSearchInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/*
		 ** 获取当前的内容，然后根据是否有convertView来设置ViewHolder
		 * */
		SearchSubjectInfo searchInfo = mSearchInfoList.get(position);//获取当前的对象
		ViewHolder holder;
		// A null view or one of another type gets a new row; only a SearchSubjectInfoView is sure
		// to carry a ViewHolder tag.
		if (convertView == null || convertView instanceof SearchSubjectInfoView == false) {
			SearchSubjectInfoView view = new SearchSubjectInfoView(mContext, searchInfo);
			holder = new ViewHolder();
			holder.view = view;// 将单个view的item设定给listview的item项
			view.setTag(holder);
		}else{
			// The tag was set when the view was built, so the cast holds and the row is rebound
			// rather than rebuilt.
			holder = (ViewHolder) convertView.getTag();
			holder.view.setSearchSubjectInfo(searchInfo);
		}
		return holder.view;
	}
	class ViewHolder{
		SearchSubjectInfoView view;
	}
	/**
	 * The list is kept as given, and notifyDataSetChanged makes the ListView call getCount and
	 * getView again.
	 */
	public void setSearchInfoList(List<SearchSubjectInfo> searchInfoList){
		this.mSearchInfoList = searchInfoList;
		notifyDataSetChanged();
	}
}
