/*
 * Shows exercise report data as an expandable tree flattened into a list, with only visible nodes
 * in treeElementList. getView draws each row's connector lines from its SiteLevel, its expanded
 * state and the following row. It also fills in the question count, correct count and time, and
 * picks a fold, expand or leaf icon. Clicks on the icon or the row frame of a node with children
 * reach notifyExapanded through TreeElementIconClickListener; that method inserts or removes child
 * rows, renumbers positions and redraws. resetMode picks icons and colors from
 * ConfigExam.bNightMode.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.TreeElementReportExamInfo;
import com.solvito.yijian.util.ConfigExam;

import java.util.ArrayList;
import java.util.List;

public class CapacityReportTreeViewAdapter extends
		ArrayAdapter<TreeElementReportExamInfo> {

	private List<TreeElementReportExamInfo> treeElementList;
	private Context mContext;
	private LayoutInflater mInflater;
	private int viewResourceId;
	private int img_leaf_first;// 标记点
	private int img_leaf_second;
	private int img_leaf_three;
	private int img_expand_second;// 展开
	private int img_collapse_second;// 关闭
	private int img_expand_first;
	private int img_collapse_first;
	
	private int image_line_color;

	private int tv_color;// 标题字体颜色
	private int tv_message_color;// 消息字体颜色

	public CapacityReportTreeViewAdapter(Context context, int resource,
			List<TreeElementReportExamInfo> objects) {
		super(context, resource, objects);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// getView and notifyExapanded both work on this same list object, the one also passed to
		// the superclass.
		treeElementList = objects;
		this.viewResourceId = resource;
		resetMode();
	}

	/**
	 * Only resource ids are stored here; colors are resolved in getView, so calling this and then
	 * redrawing switches the rows to the other mode.
	 */
	public void resetMode() {
		if (ConfigExam.bNightMode) {

			img_leaf_three = R.drawable.tree_indicator3_night;
			img_leaf_first = R.drawable.tree_indicator1_none_night;
			img_leaf_second = R.drawable.tree_indicator2_none_night;

			img_expand_first = R.drawable.tree_indicator1_expand_night;
			img_expand_second = R.drawable.tree_indicator2_expand_night;

			img_collapse_second = R.drawable.tree_indicator2_fold_night;
			img_collapse_first = R.drawable.tree_indicator1_fold_night;

			tv_color = R.color.yj_gray_two;
			tv_message_color = R.color.yj_main_text_night_color;

			image_line_color = R.color.yj_linebg_night;

		} else {
			img_leaf_three = R.drawable.tree_indicator3;
			img_leaf_first = R.drawable.tree_indicator1_none;
			img_leaf_second = R.drawable.tree_indicator2_none;

			img_expand_first = R.drawable.tree_indicator1_expand;
			img_expand_second = R.drawable.tree_indicator2_expand;

			img_collapse_second = R.drawable.tree_indicator2_fold;
			img_collapse_first = R.drawable.tree_indicator1_fold;

			tv_color = R.color.yj_gray_one;
			tv_message_color = R.color.yj_gray_one;

			image_line_color = R.color.yj_linebg_light;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.IvIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (ImageView) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.TvMessage = (TextView) convertView
					.findViewById(R.id.statisty_message);
			holder.TvExamName = (TextView) convertView
					.findViewById(R.id.caption_name);
			holder.framControl = (RelativeLayout) convertView
					.findViewById(R.id.fram_control);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TreeElementReportExamInfo treeElement = treeElementList
				.get(position);
		// 根据日夜模式设置背景
		holder.IvLine1.setBackgroundResource(image_line_color);
		holder.IvLine2.setBackgroundResource(image_line_color);
		holder.Line3.setBackgroundResource(image_line_color);
		holder.Line4.setBackgroundResource(image_line_color);

		TreeElementReportExamInfo nextElement = null;
		// Stays null for the last row; it tells whether a collapsed deeper row closes its branch.
		if (treeElementList.size() - 1 > position) {
			nextElement = treeElementList.get(position + 1);
		}
		// The four checks below run in order, and later ones override earlier ones. An expanded
		// level-1 row draws the lower line and the long line, while a collapsed level-1 row shows
		// only the short line. A deeper row draws both lines and the long line. If it is collapsed
		// and followed by a level-1 row or by nothing, it ends the branch with the upper line and
		// the short line.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}

		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		if (treeElement.SiteLevel != 1) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// Example: for rows A (level 1), B (level 2), C (level 1), a collapsed B is followed by C,
		// so B gets the closing style.
		if (treeElement.SiteLevel != 1
				&& !treeElement.isExpanded()
				&& (nextElement == null || nextElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		holder.TvMessage.setTextColor(mContext.getResources().getColor(
				tv_message_color));
		holder.TvExamName.setTextColor(mContext.getResources().getColor(
				tv_color));

		// The resource template takes the total questions, correct answers and duration, in that
		// order.
		String strStatisty = String.format(
				mContext.getString(R.string.report_statisty_message), // 总题目数4题,共对2题,用时2秒
				treeElement.getTotalCount(), treeElement.getRightQuestions(),
				treeElement.getAnswerDuration());

		holder.TvMessage.setText(strStatisty);

		holder.TvExamName.setText(treeElement.getExerciseName());

		/*************** 设置前面的图标icon ***********/
		if (treeElement.isHasChild()) {
			// For a node with children, the icon reflects its state and level: level 1 uses the
			// first-level expand or fold image, and any other level uses the second-level one.
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel() == 1) {
					holder.IvIcon.setImageResource(img_expand_first);
				} else {
					holder.IvIcon.setImageResource(img_expand_second);
				}
			} else {
				if (treeElement.getSiteLevel() == 1) {
					holder.IvIcon.setImageResource(img_collapse_first);
				} else {
					holder.IvIcon.setImageResource(img_collapse_second);
				}
			}
			// Both the icon and the whole row frame toggle the node; each listener gets the
			// element's stored position, which notifyExapanded keeps matched to list indexes.
			holder.IvIcon
					.setOnClickListener(new TreeElementIconClickListener(
							mContext, treeElementList, this, treeElement
									.getPosition()));
			holder.framControl
					.setOnClickListener(new TreeElementIconClickListener(
							mContext, treeElementList, this, treeElement
									.getPosition()));
		} else {
			// Leaf rows pick a marker by level: one image for level 1, another for level 2, and a
			// third for any deeper level.
			if (treeElement.getSiteLevel() == 1) {
				holder.IvIcon.setImageResource(img_leaf_first);
			} else if (treeElement.getSiteLevel() == 2) {
				holder.IvIcon.setImageResource(img_leaf_second);
			} else {
				holder.IvIcon.setImageResource(img_leaf_three);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView TvExamName;// 题目名称
		TextView TvMessage;// 用时、正确数量
		ImageView IvIcon;// 前面的箭头或空
		ImageView IvLine1;// 上面划线
		ImageView IvLine2;// 下面划线
		TextView Line3;// 长划线
		TextView Line4;// 短划线
		RelativeLayout framControl;// 整个按钮
	}

	/**
	 * Holds the list, the adapter and a list position fixed at bind time; onClick checks
	 * isHasChild at that index again before toggling.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {

		private int position;
		private Context context;
		private CapacityReportTreeViewAdapter treeViewAdapter;
		private List<TreeElementReportExamInfo> treeElementList;

		public TreeElementIconClickListener(Context mContext,
				List<TreeElementReportExamInfo> treeElementList,
				CapacityReportTreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (treeElementList.get(position).isHasChild()) {
				notifyExapanded(position);
			}

		}

	}

	/**
	 * Toggles the node at position, and a position at or past the list size does nothing.
	 * Afterwards each row after the node gets setPosition(i), so its stored position matches its
	 * new index for later clicks.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementReportExamInfo element = treeElementList
						.get(position);
				ArrayList<TreeElementReportExamInfo> temp = new ArrayList<TreeElementReportExamInfo>();
				// Collapse collects the run of following rows whose level is greater than this
				// node's and stops at the first row at the same or a shallower level. For levels
				// 1,2,3,2,1, collapsing row 0 removes rows 1 to 3 and keeps the final level-1 row.
				int i = position + 1;
				for (; i < treeElementList.size(); i++) {
					if (element.getLevel() < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
				return;
			} else {
				// Expanding inserts the node's child list directly after it, each child set to
				// level+1 and collapsed, so grandchildren appear only when that child is expanded
				// in turn. For example, a node at index 2 with three children puts them at indexes
				// 3, 4 and 5.
				TreeElementReportExamInfo obj = treeElementList.get(position);
				obj.setExpanded(true);
				int level = obj.getLevel();
				int nextLevel = level + 1;
				// The cast requires getChildList to return an ArrayList; any other List type would
				// throw ClassCastException here.
				ArrayList<TreeElementReportExamInfo> tempList = (ArrayList<TreeElementReportExamInfo>) obj
						.getChildList();
				for (int i = 0; i < tempList.size(); i++) {
					TreeElementReportExamInfo element = tempList.get(i);
					element.setLevel(nextLevel);
					element.setExpanded(false);
					treeElementList.add(position + i + 1, element);
				}
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
				notifyDataSetChanged();
				return;
			}
		}
	}

}
