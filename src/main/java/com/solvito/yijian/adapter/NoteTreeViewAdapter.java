/*
 * Shows a three-level tree of exam sites as one flat, scrolling list, where each row can be
 * expanded, viewed, bought or renewed. When a row is expanded, its children are inserted right
 * after it in treeElementList, and when it is collapsed they are removed; after either change
 * every later row's stored position is renumbered. setData pushes each top-level row's BuyState
 * down two levels, and resetMode picks day or night resources from ConfigExam.bNightMode; the
 * constructor and setList both run the two of them. getView reads that state to choose buttons and
 * tree lines, and gives parent rows a TreeElementIconClickListener that calls back into
 * notifyExapanded.
 */
package com.solvito.yijian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.SecurePayInfo2Activity;
import com.solvito.yijian.info.NoteTreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoteTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {
	/**
	 * Flat list of the rows currently shown. notifyExapanded changes it in place, and every
	 * TreeElementIconClickListener holds the same reference, so an index it checks matches what is
	 * on screen.
	 */
	private List<NoteTreeElementInfo> treeElementList;
	private LayoutInflater mInflater;
	private int viewResourceId;
	private Context context;
	/**
	 * Drawable ids for the row icon, assigned only by resetMode; "first" means level 1, "second"
	 * level 2, and img_leaf_three covers any other level.
	 */
	private int img_expand_first;
	private int img_expand_second;
	private int img_collapse_first;
	private int img_collapse_second;
	private int img_leaf_first;
	private int img_leaf_second;
	private int img_leaf_three;
	private int tv_color;
	/**
	 * When true, rows skip the IsFree and BuyState checks and never show renew or overdue; it also
	 * picks the ExamType sent when the look button opens the analysis screen.
	 */
	private boolean isLeft;
	private int img_tree_line;
	/**
	 * If this equals "collect", the look button opens favourites; any other value opens notes.
	 */
	private String tag = "";

	public NoteTreeViewAdapter(Context context, int viewResourceId,
			List<NoteTreeElementInfo> mList, boolean isLeft, String tag) {
		super(context, viewResourceId, mList);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.viewResourceId = viewResourceId;
		this.isLeft = isLeft;
		this.tag = tag;
		resetMode();
		setData();

	}

	// 数据更新
	public void setList(List<NoteTreeElementInfo> mList, boolean isLeft) {
		this.treeElementList = mList;
		resetMode();
		setData();
	}

	// Rows are counted from the list last given, not the one the base adapter was built with.
	@Override
	public int getCount() {
		return treeElementList.size();
	}

	/**
	 * Only rows already in the list act as roots here. Example: a root with BuyState -1 gives -1
	 * to each child and grandchild, so getView treats a whole branch as unpaid even though
	 * children are shown as separate rows.
	 */
	private void setData() {
		for (int i = 0; i < treeElementList.size(); i++) {
			NoteTreeElementInfo treeInfoParent = treeElementList.get(i);
			if (treeInfoParent.getChildList() != null) {
				for (int j = 0; j < treeInfoParent.getChildList().size(); j++) {
					treeInfoParent.getChildList().get(j).BuyState = treeInfoParent.BuyState;
					if (treeInfoParent.getChildList().get(j).getChildList() != null) {
						for (int k = 0; k < treeInfoParent.getChildList().get(j).getChildList()
								.size(); k++) {
							treeInfoParent.getChildList().get(j).getChildList().get(k).BuyState = treeInfoParent.BuyState;
						}
					}
				}
			}
		}
	}

	// 设置夜间模式
	public void resetMode() {
		// Only reassigns resource ids; rows already drawn change only when getView runs again, for
		// example after notifyDataSetChanged.
		if (ConfigExam.bNightMode) {
			img_leaf_three = R.drawable.tree_indicator3_night;

			img_leaf_first = R.drawable.tree_indicator1_none_night;
			img_leaf_second = R.drawable.tree_indicator2_none_night;

			img_expand_first = R.drawable.tree_indicator1_expand_night;
			img_expand_second = R.drawable.tree_indicator2_expand_night;

			img_collapse_second = R.drawable.tree_indicator2_fold_night;
			img_collapse_first = R.drawable.tree_indicator1_fold_night;

			img_tree_line = R.color.yj_linebg_night;
			tv_color = R.color.yj_gray_two;

		} else {
			img_leaf_three = R.drawable.tree_indicator3;

			img_leaf_first = R.drawable.tree_indicator1_none;
			img_leaf_second = R.drawable.tree_indicator2_none;

			img_expand_first = R.drawable.tree_indicator1_expand;
			img_expand_second = R.drawable.tree_indicator2_expand;

			img_collapse_second = R.drawable.tree_indicator2_fold;
			img_collapse_first = R.drawable.tree_indicator1_fold;

			img_tree_line = R.color.yj_linebg_light;
			tv_color = R.color.yj_gray_one;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent and then reused through the holder kept in the view's
			// tag, so findViewById runs once per recycled view.
			convertView = mInflater.inflate(viewResourceId, null);
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			holder.IvLine1 = (ImageView) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) convertView.findViewById(R.id.line2);

			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);

			holder.look = (TextView) convertView.findViewById(R.id.look);
			holder.renew = (TextView) convertView
					.findViewById(R.id.btn_renew);
			holder.overdue = (TextView) convertView
					.findViewById(R.id.isFree);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 切换背景
		holder.IvLine1.setBackgroundResource(img_tree_line);
		holder.IvLine2.setBackgroundResource(img_tree_line);
		holder.Line3.setBackgroundResource(img_tree_line);
		holder.Line4.setBackgroundResource(img_tree_line);

		boolean bNightMode = ConfigExam.bNightMode;
		final NoteTreeElementInfo treeElement = treeElementList.get(position);

		// In this mode the look button is always shown. Its arrow is replaced by the fail drawable
		// when the row has no questions.
		if (isLeft) {
			holder.renew.setVisibility(View.GONE);
			holder.overdue.setVisibility(View.GONE);
			holder.look.setVisibility(View.VISIBLE);
			if (!ConfigExam.bNightMode) {
				holder.look.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.error_look_button), null);
			} else {
				holder.look.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(R.drawable.error_collect_look_night),
						null);
			}
			if (treeElement.UserTotalQuestions == 0) {
				holder.look.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.error_look_button_fail), null);
			} 
		} else {

			// 免费
			if (treeElement.IsFree == 0) {
				// Rows with IsFree 0 get the same look-only layout as the isLeft branch.
				holder.overdue.setVisibility(View.GONE);
				holder.renew.setVisibility(View.GONE);
				holder.look.setVisibility(View.VISIBLE);
				if (!ConfigExam.bNightMode) {
					holder.look
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button),
									null);
				} else {
					holder.look
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources()
											.getDrawable(
													R.drawable.error_collect_look_night),
									null);
				}
				if (treeElement.UserTotalQuestions == 0) {
					holder.look
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button_fail),
									null);
				} 
			} else {
				// Paid sites: BuyState 1 shows look, 0 shows a buy button, and -1 shows overdue
				// plus a renew button. Buy and renew appear only on level-1 rows; deeper rows show
				// a greyed look arrow instead.
				if (treeElement.BuyState == 1) {
					// 已购买不显示
					holder.overdue.setVisibility(View.GONE);
					holder.renew.setVisibility(View.GONE);
					holder.look.setVisibility(View.VISIBLE);
					if (!ConfigExam.bNightMode) {
						holder.look
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.error_look_button),
										null);
					} else {
						holder.look
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.error_collect_look_night),
										null);
					}
					if (treeElement.UserTotalQuestions == 0) {
						holder.look
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.error_look_button_fail),
										null);
						 
					} 
				} else if (treeElement.BuyState == 0) {
					holder.overdue.setVisibility(View.GONE);
					// The text is set on each bind because the same renew view also carries the
					// renew caption for rows with BuyState -1.
					if (treeElement.SiteLevel == 1) {
						holder.renew.setVisibility(View.VISIBLE);
						holder.renew.setText("购买");
						holder.look.setVisibility(View.GONE);
					} else {
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.error_look_button_fail),
								null);
					}
				} else if (treeElement.BuyState == -1) {
					// Overdue is shown only here, so an expired level-1 site gets both the label
					// and the renew button.
					if (treeElement.SiteLevel == 1) {
						holder.overdue.setVisibility(View.VISIBLE);
						holder.renew.setVisibility(View.VISIBLE);
						holder.look.setVisibility(View.GONE);
						holder.renew.setText("续费");

					} else {
						holder.overdue.setVisibility(View.GONE);
						holder.renew.setVisibility(View.GONE);
						holder.look.setVisibility(View.VISIBLE);
						holder.look
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.error_look_button_fail),
										null);
					}
				}

			}
		}


		// nextElement stays null on the last row; a collapsed deeper row followed by nothing or by a
		// top-level row closes its branch line.
		NoteTreeElementInfo nextElement = null;
		if ((treeElementList.size() - 1) > position)
			nextElement = treeElementList.get(position + 1);


		// 设置树结构的竖线,展开模式
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);

			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// 折叠模式
		if (!treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);

			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		// 第二，第三层
		if (treeElement.SiteLevel != 1) {

			// Deeper rows start with a line running through; the next block may shorten it when
			// the branch ends.
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);

			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		// 非第一层，折叠模式
		if (treeElement.SiteLevel != 1 && treeElement.isExpanded() == false) {
			// Example: rows A (level 1, expanded), B (level 2, collapsed), C (level 1). For B the
			// previous block shows both lines; here C is level 1, so IvLine2 is hidden and Line4
			// is shown, closing A's branch at B. These checks read SiteLevel, while expansion uses
			// getLevel.
			if (nextElement == null || nextElement.SiteLevel == 1) {
				holder.IvLine1.setVisibility(View.VISIBLE);
				holder.IvLine2.setVisibility(View.INVISIBLE);

				holder.Line3.setVisibility(View.GONE);
				holder.Line4.setVisibility(View.VISIBLE);
			}
		}

		holder.caption.setTextColor(context.getResources().getColor(tv_color));
		// Listeners are made anew on each bind with the row's stored position, which
		// notifyExapanded keeps equal to its index.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.SiteLevel == 1)
					holder.icon.setImageResource(img_expand_first);
				else
					holder.icon.setImageResource(img_expand_second);
			} else {
				if (treeElement.SiteLevel == 1)
					holder.icon.setImageResource(img_collapse_first);
				else
					holder.icon.setImageResource(img_collapse_second);
			}

			holder.icon
					.setOnClickListener(new TreeElementIconClickListener(
							context, treeElementList, this, treeElement
									.getPosition()));
			holder.framControl
					.setOnClickListener(new TreeElementIconClickListener(
							context, treeElementList, this, treeElement
									.getPosition()));
		} else {
			if (treeElement.SiteLevel == 1)
				holder.icon.setImageResource(img_leaf_first);
			else if (treeElement.SiteLevel == 2)
				holder.icon.setImageResource(img_leaf_second);
			else
				holder.icon.setImageResource(img_leaf_three);

			// A recycled parent row may still hold a click listener; turning clicking off keeps it
			// from firing on a leaf.
			holder.icon.setClickable(false);
			holder.framControl.setClickable(false);
		}

		int nTotalSize = 0;
		int nUserTotalQuestions = 0;

		nTotalSize = treeElement.UserTotalQuestions;

		nUserTotalQuestions = treeElement.UserTotalQuestions;

		// The count fills a placeholder in the string resource, and the same number decides below
		// whether look can be clicked.
		String strQuantity = String.format(
				context.getString(R.string.tv_notequantity),
				nUserTotalQuestions);

		// Set on every row, but it acts only for BuyState 0 or -1. The context is cast to
		// Activity, and the result comes back to that Activity's onActivityResult with request
		// code 273 and the ExamSiteId sent in the intent.
		holder.renew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (treeElement.BuyState == 0
						|| treeElement.BuyState == -1) {
					MobclickAgent.onEvent(context, "V2_5_BuyStart");
					Intent intent = new Intent(context,
							SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", treeElement.ExamSiteId);
					((Activity) context).startActivityForResult(intent,
							273);
					((Activity) context).overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation);
				}
			}
		});
		holder.look.setText(strQuantity);

		if (nUserTotalQuestions == 0) {
			// With no questions the button stays visible but cannot be clicked.
			holder.look.setClickable(false);
		} else {
			holder.look.setClickable(true);
			holder.look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the analysis screen for the isLeft list, for any row whose IsFree is
					// not 1, or for a bought row. ExamType is 12 or 21 for favourites and 11 or 23
					// for notes, left list first in each pair.
					if (isLeft || treeElement.IsFree != 1 || treeElement.BuyState ==1 ) {
						Bundle extras = new Bundle();
						extras.putString("SubjectID",
								String.valueOf(ExamApplication
										.getAccountInfo().subjectId));
						extras.putString("ExamSiteId",
								String.valueOf(treeElement.ExamSiteId));
						if (tag.equals("collect")) {
							if (isLeft) {
								extras.putInt("ExamType", 12);
							} else {
								extras.putInt("ExamType", 21);
							}
							extras.putString("ParseMark",
									"FavorBySiteResult");
							extras.putString(
									"DisplayTitle",
									context.getResources().getString(
											R.string.collect));
						} else {
							if (isLeft) {
								extras.putInt("ExamType", 11);

							} else {
								extras.putInt("ExamType", 23);
							}
							extras.putString("ParseMark",
									"ReMarkBySiteResult");
							extras.putString(
									"DisplayTitle",
									context.getResources().getString(
											R.string.exercise_profile_note_title));
						}
						IntentUtil.startDisplayAnalysisActivity(context,
								extras);
					}
				}
			});

		}

		holder.caption.setText(treeElement.ExamSiteName);
		return convertView;
	}

	/**
	 * Caches one row's child views so that rebinding a recycled view needs no lookups.
	 */
	class ViewHolder {
		ImageView IvLine1;
		ImageView IvLine2;

		TextView Line3;
		TextView Line4;
		TextView caption;
		ImageView icon;
		TextView look;
		TextView renew;
		TextView overdue;
		View framControl;
	}

	/**
	 * Positions outside the list are ignored. Calls alternate on the row's isExpanded flag, so a
	 * second call undoes the first.
	 */
	public void notifyExapanded(int postion) {
		if (treeElementList.size() > postion) {
			if (treeElementList.get(postion).isExpanded()) {
				treeElementList.get(postion).setExpanded(false);

				NoteTreeElementInfo element = treeElementList.get(postion);
				List<NoteTreeElementInfo> temp = new ArrayList<NoteTreeElementInfo>();

				// Collapse removes the run of rows deeper than this one. Example: [A(0), B(1),
				// C(2), D(0)], collapsing A at 0 removes B and C and stops at D, so grandchildren
				// go away with their parent.
				int i = postion + 1;
				while (i < treeElementList.size()
						&& element.getLevel() < treeElementList.get(i)
								.getLevel()) {
					temp.add(treeElementList.get(i));
					i++;
				}
				treeElementList.removeAll(temp);

				// Later rows have shifted, so their stored positions are rewritten; listeners made
				// before the next bind would otherwise point at the wrong rows.
				i = postion + 1;
				while (i < treeElementList.size()) {
					treeElementList.get(i).setPosition(i);
					i++;
				}
				notifyDataSetChanged();
			} else {
				NoteTreeElementInfo obj = treeElementList.get(postion);

				obj.setExpanded(true);

				int level = obj.getLevel();
				// Children are given the parent's level plus one. The collapse loop compares these
				// levels, not SiteLevel.
				level++;

				List<NoteTreeElementInfo> tempList = obj.getChildList();

				int i = 0;

				// Only direct children are inserted, each forced collapsed. Re-expanding a child
				// therefore always starts collapsed, and a null child list adds nothing.
				while (tempList != null && i < tempList.size()) {
					NoteTreeElementInfo element = tempList.get(i);
					element.setLevel(level);
					element.setExpanded(false);

					treeElementList.add(postion + i + 1, element);
					i++;
				}

				i = postion + 1;
				while (i < treeElementList.size()) {
					treeElementList.get(i).setPosition(i);
					i++;
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the shared list and the row position taken at bind time; clicks on leaf rows do
	 * nothing.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {

		private NoteTreeViewAdapter treeViewAdapter;

		private List<NoteTreeElementInfo> treeElementList;
		private Context context;

		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<NoteTreeElementInfo> treeElementList,
				NoteTreeViewAdapter mTreeViewAdapter, int mPosition) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = mPosition;
		}

		@Override
		public void onClick(View v) {
			// A collapse may have shortened the list since this listener was made, so a stale
			// position past the end is dropped.
			if (position > (treeElementList.size() - 1)) {
				return;
			}
			NoteTreeElementInfo treeElement = treeElementList.get(position);
			if (treeElement.isHasChild()) {
				treeViewAdapter.notifyExapanded(position);
			}
		}

	}

}
