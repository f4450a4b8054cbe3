/*
 * Shows an answer card as an expandable list. Each group is a title string from mParentList, and
 * its single child row is a grid of the PaperAnswerCartInfo items stored in mPaperAnswerCartMap
 * under that title. getChildView builds a ChildGridAdapter over the group's list and sets a cell
 * click handler that navigates using that item: in answer-card mode it moves to a page of the
 * paper, otherwise it opens analysis. mIsAnswerCart and mExamType are fixed at construction and
 * choose the cell labels and colors, while ConfigExam.bNightMode is read again on every bind.
 */
package com.solvito.yijian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.activity.AnswerCartActivity;
import com.solvito.yijian.activity.CapacityReportActivity;
import com.solvito.yijian.activity.DisplayAnalysisActivity;
import com.solvito.yijian.activity.PapersReportActivity;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.view.ViewPaperAnswerGridView;

import java.util.List;
import java.util.Map;

public class PaperAnswerCartAdapter extends BaseExpandableListAdapter {
	private List<String> mParentList;
	private Activity mContext;
	/**
	 * Keyed by the group titles in mParentList, so every title needs an entry here, because
	 * getChild and getChildView dereference the looked-up list directly.
	 */
	private Map<String, List<PaperAnswerCartInfo>> mPaperAnswerCartMap;
	/**
	 * Chooses between two sets of styling and click targets: true styles cells by answered state
	 * and jumps to postionInPaper; false uses the wrong and right backgrounds and opens analysis
	 * by qustionId.
	 */
	private boolean mIsAnswerCart;
	private int mExamType;
	public PaperAnswerCartAdapter(boolean isAnswerCart,List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap, int examType,Activity context)

		{
			mParentList = parentList;
			mPaperAnswerCartMap = paperAnswerCartMap;
			mContext = context;
			mIsAnswerCart = isAnswerCart;
			mExamType = examType;	
					
		}
		
	@Override
	public Object getChild(int groupPosition, int childPosition) {
	
		// getChildrenCount reports one child per group, so childPosition is 0 here and this
		// returns the first item of the group's list, not the whole grid.
		return mPaperAnswerCartMap.get(mParentList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Caches the grid of a child row so that findViewById runs only when a row is first inflated,
	 * not when it is recycled.
	 */
	private class ViewHold{
		public ViewPaperAnswerGridView gridchild;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		 final List<PaperAnswerCartInfo> value = mPaperAnswerCartMap.get(mParentList.get(groupPosition));
		 ViewHold viewHolder;
		 // A new grid adapter is made on every bind, recycled rows included, so the grid always
		 // shows the list of the group being bound.
		 ChildGridAdapter gridAdapter = new ChildGridAdapter(mContext,value);
		 if(convertView == null){
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.view_paper_answer_child, null);
			 viewHolder = new ViewHold();
			 viewHolder.gridchild = (ViewPaperAnswerGridView) convertView.findViewById(R.id.GridView_toolbar);
			 convertView.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHold)convertView.getTag();
		 }
		 viewHolder.gridchild.setAdapter(gridAdapter);
		 // The listener is also replaced on every bind so that it captures this group's list;
		 // without this, a recycled row would index a previous group's items.
		 viewHolder.gridchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
						// position is the grid cell position, which indexes the same list the grid
						// adapter was built from.
						PaperAnswerCartInfo paperAnswerCartInfo = 	value.get(position);
						if(null != paperAnswerCartInfo){		
							// When the host is AnswerCartActivity, that screen is finished before
							// navigating; other hosts stay open.
							if(mContext instanceof AnswerCartActivity){
								mContext.finish();
							}
							if(mIsAnswerCart){
								//跳转到显示答案界面
								StaticMemberUtils.getDisplayPapersActivity().onPagePosition(paperAnswerCartInfo.postionInPaper);
							}else{
								//跳转到解析界面
								DisplayAnalysisActivity displayAnalysisActivity =  StaticMemberUtils.getDisplayAnalysisActivity();
								// A DisplayAnalysisActivity that is open and not finishing is
								// reused by moving it to the question. Only when none is live does
								// the host report screen start a new analysis, and hosts other
								// than the two report activities get no navigation in that case.
								if(displayAnalysisActivity!=null&&!displayAnalysisActivity.isFinishing()){
									displayAnalysisActivity.onAnserCartPosition(paperAnswerCartInfo.qustionId);
								}else{
									 if (mContext instanceof PapersReportActivity) {
										PapersReportActivity papersReportActivity = (PapersReportActivity) mContext;
										papersReportActivity.startAsynsisPapers(paperAnswerCartInfo, true);
									} else if(mContext instanceof CapacityReportActivity) {
										CapacityReportActivity capacityReportActivity = (CapacityReportActivity) mContext;
									    capacityReportActivity.startAsynsisPapers(paperAnswerCartInfo, true);
									    } 
								} 
							}
						}
				}});	 
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, the grid row, however many items the group holds; a
		// group with an empty list still gets an empty grid row.
		return 1;
	}

	/**
	 * Replaces the titles and the map together and then refreshes, because every title is used as
	 * a map key and the two must match.
	 */
	public void setPaperAnswerCartMemeber(List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap){
		this.mParentList = parentList;
		this.mPaperAnswerCartMap = paperAnswerCartMap;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mParentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	class ViewGroupHolder{
		TextView textview;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_answer_parent_item, null);
			viewHolder.textview = (TextView) convertView
					.findViewById(R.id.text_parent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewGroupHolder) convertView.getTag();
		}
		
		if (ConfigExam.bNightMode) {
			viewHolder.textview.setTextColor(Color.parseColor("#8793a6"));
		} else {
			viewHolder.textview.setTextColor(Color.parseColor("#000000"));
		}
		String strParentTitle = mParentList.get(groupPosition);
		// An empty title hides the header text with GONE, so that group takes no header space.
		// equals is called on the title, so titles must not be null.
		if (!strParentTitle.equals("")) {
			viewHolder.textview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textview.setVisibility(View.GONE);
		}
		viewHolder.textview.setText(strParentTitle);
		return convertView;
	}

	class ViewChildGridHolder{
		TextView textview;
        LinearLayout lin;	
	
	}
	/**
	 * Backs one group's grid. value is the same list that the click listener indexes, so cell
	 * positions and list indices match.
	 */
	class ChildGridAdapter extends BaseAdapter{
		private Context context;
		private List<PaperAnswerCartInfo> value;
		
		ChildGridAdapter(Context context,List<PaperAnswerCartInfo> value){
			this.context = context;
			this.value = value;
				}
		
		@Override
		public int getCount() {
			return value.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; getView reads the item from value
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			ViewChildGridHolder viewChildGridHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_answer_child_item, null);
				viewChildGridHolder = new ViewChildGridHolder();
				viewChildGridHolder.textview = (TextView) convertView.findViewById(R.id.textchild);
				viewChildGridHolder.lin = (LinearLayout)convertView.findViewById(R.id.lin);
				convertView.setTag(viewChildGridHolder);
			}else {
				viewChildGridHolder = (ViewChildGridHolder) convertView.getTag();
			}
			
			PaperAnswerCartInfo paperAnswerCartInfo = value.get(position);
			// When mExamType is 10, cells are numbered by grid position starting at 1 (position 0
			// shows 1); otherwise the item's own postionInItem is shown.
			if(10==mExamType){
				viewChildGridHolder.textview.setText(new StringBuilder(String.valueOf(position+1)).toString());
			}else{
				viewChildGridHolder.textview.setText(new StringBuilder(String.valueOf(paperAnswerCartInfo.postionInItem)).toString());	
			}
			// In answer-card mode only isAnswered 0 gets the not-answered text color and
			// background; every other value is drawn as answered.
			if (mIsAnswerCart) {
				if (paperAnswerCartInfo.isAnswered == 0) {
					
					viewChildGridHolder.textview.setTextColor(Color.parseColor("#264d87"));
					if(ConfigExam.bNightMode){
						viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_not_answered_paper_night);
					}else{
						viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_not_answered);
					}
		
				} else {
					
					if(ConfigExam.bNightMode){
						 viewChildGridHolder.textview.setTextColor(mContext.getResources().getColor(R.color.yj_linebg_light));
						 viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_answered_paper_night);
					}else{
						viewChildGridHolder.textview.setTextColor(Color.WHITE);
						viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_answered);					
					}			
				}
			} else {
				if(!ConfigExam.bNightMode){
					viewChildGridHolder.textview.setTextColor(Color.WHITE);	
				}else {
					viewChildGridHolder.textview.setTextColor(mContext.getResources().getColor(R.color.yj_linebg_light));
					}	
			 // Outside answer-card mode, isAnswered values 0, 2 and -1 share the wrong background
			 // and 1 gets the right background. Values 3, 4 and any other value set no background
			 // in this method.
			 if (paperAnswerCartInfo.isAnswered == 0||paperAnswerCartInfo.isAnswered==2||paperAnswerCartInfo.isAnswered ==-1) {
				   if(ConfigExam.bNightMode){			  
						 viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_wrong_paper_night);					
					}else {
						viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_wrong);				
					}	
					} else if (paperAnswerCartInfo.isAnswered == 3||paperAnswerCartInfo.isAnswered == 4) {
					
					} else if (paperAnswerCartInfo.isAnswered == 1) {			
						     if(ConfigExam.bNightMode){
								 viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_paper_right_night);
							}else {
								viewChildGridHolder.lin.setBackgroundResource(R.drawable.answer_btn_right);
														}												
					}
			}
			return convertView;
		}
	
		
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected in the list itself; taps on cells go to the grid's item
		// click listener set in getChildView.
		return false;
	}

}
