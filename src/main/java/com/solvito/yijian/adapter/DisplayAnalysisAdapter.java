/*
 * Supplies ViewPager pages for question items. Each page is a fresh DisplayAnalysisView,
 * initialized with the shared hashMap, the full list and that page's item. Pages are tracked by
 * position in hashViews through soft references, added in instantiateItem and dropped in
 * destroyItem. The refresh methods use that map to reach the pages currently instantiated without
 * rebuilding them.
 */
package com.solvito.yijian.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.view.DisplayAnalysisView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DisplayAnalysisAdapter extends PagerAdapter {

	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;

	private Activity mActivity;
	private HashMap<String, Object> hashMap;

	/**
	 * Soft references let the garbage collector reclaim a page view under memory pressure, so
	 * get() can return null.
	 */
	private HashMap<Integer, SoftReference<DisplayAnalysisView>> hashViews = null;

	public DisplayAnalysisAdapter(
			List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			HashMap<String, Object> hashMap,
			final Activity activity) {

		this.hashMap = hashMap;
		this.mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		mActivity = activity;
		hashViews = new HashMap<Integer, SoftReference<DisplayAnalysisView>>();
	}

	@Override
	public int getCount() {
		return mPaperXiaoTiInfoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, since instantiateItem returns the view it adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		DisplayAnalysisView displayAnalysisView = new DisplayAnalysisView(
				mActivity);
		container.addView(displayAnalysisView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		displayAnalysisView.initview(hashMap, mPaperXiaoTiInfoList,
				mPaperXiaoTiInfoList.get(position), position);

		hashViews.put(position,
				new SoftReference<DisplayAnalysisView>(displayAnalysisView));

		return displayAnalysisView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Dropping the entry keeps later refresh calls from reaching a page the pager has
		// discarded.
		hashViews.remove(position);
		container.removeView((View) object);

	}


	/***
	 * 刷新样式
	 * @param position
	 */
	public void refreshDisplayPapersView(int position) {


		// Refreshes every tracked page and skips references that are already cleared.
		Iterator<Map.Entry<Integer, SoftReference<DisplayAnalysisView>>> entryKeyIterator = hashViews.entrySet().iterator();
		while (entryKeyIterator.hasNext()) {

			Map.Entry<Integer, SoftReference<DisplayAnalysisView>> e = entryKeyIterator.next();
			SoftReference<DisplayAnalysisView> value = e.getValue();
			if(value!=null){
				DisplayAnalysisView displayAnalysisView = value.get();
				if(displayAnalysisView!=null){
					displayAnalysisView.refreshModeUI();
				}
			} 
		}
	}

	/**
	 * 刷新原文笔记样式
	 * @param position
	 */
	public void refreshPaperNoteView(int position) {

		// Reaches only the page at this position, looked up in hashViews.
		DisplayAnalysisView displayAnalysisView = hashViews.get(position).get();
		displayAnalysisView.refreshNoteViewUI();
	}
	
	/***
	 * 刷新题号
	 * @param position
	 */
	public void refreshPaperQuestionNumber(int position) {

		DisplayAnalysisView displayAnalysisView = hashViews.get(position).get();
		displayAnalysisView.refreshNumberUI();
	}


	/***
	 * 刷新数据
	 */
	public void setPaperXiaoTiInfoList(List<PaperXiaoTiInfo> paperXiaoTiInfoList) {
		// getItemPosition is not overridden, so after this call the pager recounts while pages
		// already built keep the data they were initialized with.
		mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		notifyDataSetChanged();
	}

	public void refreshPlayVideoState(int position) {
	}


}
