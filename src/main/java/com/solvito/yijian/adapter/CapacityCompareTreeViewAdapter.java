/*
 * Renders a flat list of capability comparison rows, each with a name, the previous and current
 * star ratings, and an up or down arrow. resetMode picks the day or night layout, drawables and
 * colors from ConfigExam.bNightMode. The constructor calls resetMode, so the resource passed in is
 * replaced at once. getView reuses rows through a ViewHolder kept as the view tag and applies the
 * resource ids chosen by the latest resetMode call.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.CapabilityReportCompareInfo;
import com.solvito.yijian.util.ConfigExam;

import java.util.List;

public class CapacityCompareTreeViewAdapter extends
		ArrayAdapter<CapabilityReportCompareInfo> {

	private List<CapabilityReportCompareInfo> mTreeElementList;
	private Context mContext;
	private LayoutInflater mInflater;
	private int viewResourceId;
	/**
	 * Overwritten for each row in getView, so the value set in resetMode is only a starting
	 * default.
	 */
	private int img__arrows;// 箭头指向
	private int image_line_color;
	private int img_leaf_second;// 标记点
	private int tv_color;// 字体颜色

	public CapacityCompareTreeViewAdapter(Context context, int resource,
			List<CapabilityReportCompareInfo> objects) {
		super(context, resource, objects);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mTreeElementList = objects;
		this.viewResourceId = resource;
		resetMode();
	}

	/**
	 * The layout choice affects only newly inflated rows: reused convertViews keep the layout they
	 * were inflated with, while the colors and icons set in getView follow the new mode.
	 */
	public void resetMode() {
		if (ConfigExam.bNightMode) {
			viewResourceId = R.layout.adapter_capacity_compare_tree_night;
			Log.d("treeAdapter", "resetMode——夜间"+viewResourceId);
			img_leaf_second = R.drawable.tree_indicator2_none_night;
			img__arrows = R.drawable.arrow_up_night;
			tv_color = R.color.yj_gray_two;
			image_line_color = R.color.yj_linebg_night;
		} else {
			viewResourceId = R.layout.adapter_capacity_compare_tree;
			Log.d("treeAdapter", "resetMode——白天"+viewResourceId);
			img_leaf_second = R.drawable.tree_indicator2_none;
			img__arrows = R.drawable.arrow_up;
			tv_color = R.color.yj_gray_one;
			image_line_color = R.color.yj_linebg_light;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("treeAdapter", "getView()+"+viewResourceId);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.captionName = (TextView) convertView
					.findViewById(R.id.caption_name);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.ivLine = (ImageView) convertView
					.findViewById(R.id.line1);
			viewHolder.ratingBarLast = (RatingBar) convertView
					.findViewById(R.id.rating_last);
			viewHolder.ratingCurrent = (RatingBar) convertView
					.findViewById(R.id.rating_current);
			viewHolder.ivArrows = (ImageView) convertView
					.findViewById(R.id.iv_arrows);
			viewHolder.horLine = (TextView) convertView
					.findViewById(R.id.line4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.ivLine.setBackgroundResource(image_line_color);
		viewHolder.horLine.setBackgroundResource(image_line_color);

		final CapabilityReportCompareInfo element = mTreeElementList
				.get(position);
		// 设置名字
		viewHolder.captionName.setText(element.getCapabilityName());
		// The vertical connector line shows only for elements flagged isIsLastSliding.
		if (!element.isIsLastSliding()) {
			viewHolder.ivLine.setVisibility(View.GONE);
		} else {
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		}
		// 判断是否涨了或跌了
		if (element.getBeforeStarCount() > element.getCurrentStarCount()) {
			// Arrow direction compares star counts: before 4 and current 3 gives the down arrow,
			// while equal counts such as 3 and 3 fall to the up arrow. The night check is repeated
			// here because this choice overrides the resetMode default.
			if (ConfigExam.bNightMode) {
				img__arrows = R.drawable.arrow_down_night;
			} else {
				img__arrows = R.drawable.arrow_down;
			}
		} else {
			if (ConfigExam.bNightMode) {
				img__arrows = R.drawable.arrow_up_night;
			} else {
				img__arrows = R.drawable.arrow_up;
			}
		}

		viewHolder.ratingBarLast.setRating(element.getBeforeStarCount());
		viewHolder.ratingCurrent.setRating(element.getCurrentStarCount());

		viewHolder.icon.setImageResource(img_leaf_second);
		viewHolder.ivArrows.setImageResource(img__arrows);
		// tv_color holds a color resource id, resolved through the context each time a row is
		// bound.
		viewHolder.captionName.setTextColor(mContext.getResources().getColor(
				tv_color));
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView icon;
		ImageView ivLine;
		ImageView ivArrows;
		TextView captionName;

		RatingBar ratingBarLast;

		RatingBar ratingCurrent;
		TextView horLine;
	}
}
