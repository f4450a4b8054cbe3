/*
 * Displays a multi-level tree of exam topics as one flat ListView. The visible rows are the
 * top-level nodes plus any expanded descendants, all held in one list. Tapping an expandable row's
 * icon or control area splices that row's children into or out of the list and then redraws. Each
 * row shows progress, an optional star rating, connector lines, and buy or practice buttons,
 * chosen from the row's purchase state and from a mode (0, 1 or 2) that the caller passes in. The
 * practice button either opens a confirmation dialog or starts a paper or analysis screen
 * directly, writing the topic's ids and counts into static ExamApplication fields first. Whenever
 * a list is set, each top-level node's purchase state is copied down to its descendants and the
 * list is snapshotted into ExamApplication.
 */
package com.solvito.yijian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.DisplayAnalysisActivity;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.activity.SecurePayInfo2Activity;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * getView inflates rows with a null parent, which is the lint warning this annotation silences.
 */
@SuppressLint("InflateParams")
public class SyncBookTreeViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The visible rows in display order. Expanding and collapsing insert and remove elements here,
	 * and each element's position field is kept equal to its index because the click listeners
	 * look rows up by that field.
	 */
	private List<TreeElementInfo> treeElementList;
	private int viewResourceId;
	/**
	 * Held as an Activity rather than a plain Context because the buy and practice clicks call
	 * startActivityForResult and overridePendingTransition on it.
	 */
	private Activity context;

	/**
	 * Icon resource ids that resetMode picks for the current day or night theme. getView chooses
	 * among them by level, by whether a row has children, and by whether it is expanded.
	 */
	private int img_leaf_first;
	private int img_leaf_second;
	private int img_expand_first;
	private int img_expand_second;
	private int img_collapse_first;
	private int img_collapse_second;
	private int img_leaf_three;
	private int img_tree_line;
	/**
	 * When false, each row starts with the practice button hidden, but the purchase branches in
	 * getView can show it again.
	 */
	private boolean mShowPractice;
	/**
	 * Holds the confirmation dialog most recently created by a practice click; CancelDialog's own
	 * buttons dismiss through this field.
	 */
	private CancelDialog mCancelDialog;
	/**
	 * Mode set by the caller. Mode 1 shows star ratings, skips the confirmation dialogs and
	 * launches ExamType 17. Mode 2 opens the analysis screen with ExamType 26. Mode 0 launches
	 * ExamType 18.
	 */
	private int isShuaTi = 0;
	private int progress_bg;
	private int tv_color;
	private int tv_color_main;
	private Drawable progress_drawable;
	private Drawable rating_drawable;

	@SuppressWarnings("deprecation")
	public SyncBookTreeViewAdapter(Activity context, int viewResourceId,
			List<TreeElementInfo> mList, boolean showPractice, int type) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.viewResourceId = viewResourceId;
		this.mShowPractice = showPractice;
		isShuaTi = type;
		// resetMode reads resources through context, so context must be assigned before this call.
		resetMode();
		setData();

		// The new ArrayList holds the same element references as the adapter's list at this
		// moment. Later expand and collapse calls change only the adapter's list, not this copy,
		// so ExamApplication keeps the top-level rows as they were when the list was set.
		ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < treeElementList.size(); i++) {
			ExamApplication.treeElementList0.add(treeElementList.get(i));
		}
		ExamApplication.treeElementList = ExamApplication.treeElementList0;
	}

	/**
	 * Swaps in a new top-level list and mode, redoing the theme, purchase propagation and snapshot
	 * steps from the constructor; mShowPractice is unchanged. It does not call
	 * notifyDataSetChanged, so the caller must do that before the rows redraw.
	 */
	public void setList(List<TreeElementInfo> mList, int type) {
		treeElementList = mList;
		isShuaTi = type;
		resetMode();
		setData();
		ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < treeElementList.size(); i++) {
			ExamApplication.treeElementList0.add(treeElementList.get(i));
		}
		ExamApplication.treeElementList = ExamApplication.treeElementList0;
	}

	/**
	 * 设置集合所有数据的是否购买状态
	 */
	private void setData() {
		// Copies each top-level node's BuyState to its children and grandchildren. For example, a
		// top-level node with BuyState -1, two children and three grandchildren under each sets
		// all eight descendants to -1. A null child list is skipped, and nodes deeper than the
		// third level keep their own value.
		for (int i = 0; i < treeElementList.size(); i++) {// 一级
			TreeElementInfo treeElementInfo = treeElementList.get(i);
			if (treeElementInfo.getChildList() != null) {// 二级
				for (int j = 0; j < treeElementInfo.getChildList().size(); j++) {
					treeElementInfo.getChildList().get(j)
							.setBuyState(treeElementInfo.BuyState);
					if (treeElementInfo.getChildList().get(j).getChildList() != null) {// 三级
						for (int m = 0; m < treeElementInfo.getChildList()
								.get(j).getChildList().size(); m++) {
							treeElementInfo.getChildList().get(j)
									.getChildList().get(m)
									.setBuyState(treeElementInfo.BuyState);
						}
					}
				}
			}
		}
	}

	/**
	 * 刷新模式
	 * */
	@SuppressWarnings("deprecation")
	public void resetMode() {
		// Only the icon ids and drawables are cached here. After ConfigExam.bNightMode changes,
		// this must run again before the list redraws so the expand and collapse icons match the
		// theme. Line colours and practice icons are re-read from the flag on every getView.
		if (ConfigExam.bNightMode) {
			img_leaf_three = R.drawable.tree_indicator3_night;
			img_leaf_first = R.drawable.tree_indicator1_none_night;
			img_leaf_second = R.drawable.tree_indicator2_none_night;
			img_expand_first = R.drawable.tree_indicator1_expand_night;
			img_expand_second = R.drawable.tree_indicator2_expand_night;
			img_collapse_second = R.drawable.tree_indicator2_fold_night;
			img_collapse_first = R.drawable.tree_indicator1_fold_night;

			progress_bg = R.drawable.bg_lv_progress_night;
			tv_color = R.color.yj_gray_two;
			tv_color_main = R.color.yj_black_three;
			progress_drawable = context.getResources().getDrawable(
					R.drawable.layer_list_bg_answer_progress_night);
			rating_drawable = context.getResources().getDrawable(
					R.drawable.ratingbar_drawable);
		} else {
			img_leaf_three = R.drawable.tree_indicator3;
			img_leaf_first = R.drawable.tree_indicator1_none;
			img_leaf_second = R.drawable.tree_indicator2_none;
			img_expand_first = R.drawable.tree_indicator1_expand;
			img_expand_second = R.drawable.tree_indicator2_expand;
			img_collapse_second = R.drawable.tree_indicator2_fold;
			img_collapse_first = R.drawable.tree_indicator1_fold;
			progress_bg = R.drawable.bg_answer_progress;
			tv_color = R.color.yj_gray_three;
			tv_color_main = R.color.yj_black_three;
			progress_drawable = context.getResources().getDrawable(
					R.drawable.layer_list_bg_answer_progress);
			rating_drawable = context.getResources().getDrawable(
					R.drawable.ratingbar_drawable);
		}
	}

	/**
	 * Caches the view lookups for one recycled row. A recycled row keeps the visibility, text and
	 * listeners its previous item gave it, so getView sets each of them on every bind.
	 */
	class ViewHolder {
		TextView caption;
		ImageView icon;
		ImageView IvLine1;
		ImageView IvLine2;
		TextView Line3;
		TextView Line4;
		TextView tvPractice;
		RatingBar ratingBar;
		ProgressBar progressBar;
		TextView quantity;
		View framControl;
		Button tvBuy;
		TextView tvTag;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A null view means a fresh row, so inflate it and store a new holder as its tag;
		// otherwise reuse the holder stored on the view.
		if (view == null) {
			view = mInflater
					.inflate(R.layout.adapter_syncbook_item, null);
			holder = new ViewHolder();
			holder.caption = (TextView) view.findViewById(R.id.caption);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.IvLine1 = (ImageView) view.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) view.findViewById(R.id.line2);
			holder.Line3 = (TextView) view.findViewById(R.id.line3);
			holder.Line4 = (TextView) view.findViewById(R.id.line4);
			holder.tvPractice = (TextView) view.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.progress);
			holder.quantity = (TextView) view.findViewById(R.id.quantity);
			holder.framControl = view.findViewById(R.id.fram_control);
			holder.tvBuy = (Button) view.findViewById(R.id.btn_buy);
			holder.tvTag = (TextView) view.findViewById(R.id.sync_item_tag);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Theme styling is applied on every bind because a recycled row may have been drawn in the
		// other theme. The practice icon set here is only a default: the purchase branches further
		// down may replace it.
		if (ConfigExam.bNightMode) {
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_night);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_night);

			if (isShuaTi == 2) {
				Drawable img_analysis = context.getResources().getDrawable(
						R.drawable.error_collect_look_night);
				holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,
						null, img_analysis, null);

			} else {
				Drawable img_practice = context.getResources().getDrawable(
						R.drawable.btn_parctice_normal_night);
				holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,
						null, img_practice, null);
			}
			holder.progressBar
					.setBackgroundResource(R.drawable.progress_content_night);
			holder.progressBar
					.setProgressDrawable(context.getResources().getDrawable(
							R.drawable.layer_list_bg_answer_progress_night));
		}else {
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_light);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_light);
			if (isShuaTi == 2) {
				Drawable img_analysis = context.getResources().getDrawable(
						R.drawable.error_collect_look);
				holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,
						null, img_analysis, null);

			} else {
				Drawable img_practice = context.getResources().getDrawable(
						R.drawable.btn_practice_normal);
				holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,
						null, img_practice, null);
			}
			holder.progressBar
					.setBackgroundResource(R.drawable.bg_answer_progress);
			holder.progressBar
					.setProgressDrawable(context.getResources().getDrawable(
							R.drawable.layer_list_bg_answer_progress));
		}
		// Only mode 1 shows the rating bar. The practice button appears only when mShowPractice is
		// set, though the purchase branches below may change that again.
		if (isShuaTi != 1) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
		}
		if (mShowPractice) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.GONE);
		}
		// nextElement stays null on the last row. It is used below to find the last descendant
		// before the next top-level row.
		final TreeElementInfo treeElement = treeElementList.get(position);

		TreeElementInfo nextElement = null;
		if ((treeElementList.size() - 1) > position) {
			nextElement = treeElementList.get(position + 1);
		}

		// The four connector views are switched by level and expansion. An expanded top-level row
		// shows IvLine2 and Line3. A collapsed top-level row hides both image lines and shows
		// Line4 in place of Line3. A deeper row shows both image lines and Line3.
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

		// This check runs last and overrides the previous block. Example: for rows [A level 1
		// expanded, A1 level 2, A2 level 2, B level 1], A2 is collapsed and its next row B has
		// SiteLevel 1, so A2 gets Line4 and a hidden IvLine2. A1 is followed by A2, so it keeps
		// Line3.
		if (treeElement.SiteLevel != 1
				&& !treeElement.isExpanded()
				&& (nextElement == null || nextElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}

		// Expandable rows get expand or collapse art, with one variant for SiteLevel 1 and another
		// for all other levels. Leaves get one of three icons, for SiteLevel 1, SiteLevel 2, or
		// any other level.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageResource(img_expand_first);
				} else {
					holder.icon.setImageResource(img_expand_second);
				}
			} else {
				if (treeElement.getSiteLevel() == 1) {
					holder.icon.setImageResource(img_collapse_first);
				} else {
					holder.icon.setImageResource(img_collapse_second);
				}
			}
		} else {
			if (treeElement.getSiteLevel() == 1) {
				holder.icon.setImageResource(img_leaf_first);
			} else if (treeElement.getSiteLevel() == 2) {
				holder.icon.setImageResource(img_leaf_second);
			} else {
				holder.icon.setImageResource(img_leaf_three);
			}
		}

		// Both listeners carry the element's stored position, not the position argument, so the
		// two must agree; notifyExapanded keeps them equal by renumbering after each change.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, treeElement.getPosition()));
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, treeElement.getPosition()));

		int userTotalQuestions = treeElement.getUserTotalQuestions();
		int totalQuestions = treeElement.getTotalQuestions();

		String strQuantity = String.format(
				context.getString(R.string.tv_quantity), userTotalQuestions,
				totalQuestions);
		// Progress is a whole-number percentage: 30 done of 120 gives 3000 / 120 = 25. Math.max
		// stops a zero total from dividing by zero and leaves userTotalQuestions * 100 in that
		// case.
		holder.progressBar.setProgress(userTotalQuestions * 100
				/ Math.max(totalQuestions, 1));
		int startCount = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(startCount);
		holder.quantity.setText(strQuantity);
		holder.caption.setText(treeElement.getExamSiteName());

		// Hidden first so a recycled row that showed the expired tag does not keep it; only the
		// level-1 expired branch shows it again.
		holder.tvTag.setVisibility(View.GONE);
		// Top-level rows: IsFree 0 shows practice. Otherwise, BuyState -1 shows a renew button
		// with an expired tag, 0 shows a buy button, and 1 shows practice. Any other BuyState
		// leaves the visibility that mShowPractice set above.
		if (treeElement.getSiteLevel() == 1) {
			if (treeElement.IsFree == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				holder.tvTag.setVisibility(View.GONE);
				holder.tvTag.setTextColor(Color.parseColor("#99cc00"));
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button),
									null);
				}
			} else if (treeElement.getBuyState() == -1) {
				holder.tvBuy.setVisibility(View.VISIBLE);
				holder.tvPractice.setVisibility(View.GONE);
				holder.tvBuy.setText("续费");
				holder.tvTag.setVisibility(View.VISIBLE);
				holder.tvTag.setTextColor(Color.parseColor("#FF4444"));
				holder.tvTag.setText("已过期");
			} else if (treeElement.getBuyState() == 0) {
				holder.tvBuy.setVisibility(View.VISIBLE);
				holder.tvPractice.setVisibility(View.GONE);
				holder.tvBuy.setText("购买");
			} else if (treeElement.getBuyState() == 1) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button),
									null);
				}

			}
		} else {
			// Rows below level 1 never show the buy button. Practice stays visible and only its
			// icon changes: disabled art appears when IsFree is not 0 and the BuyState copied down
			// by setData is -1 or 0.
			if (treeElement.IsFree == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button),
									null);
				}
			} else if (treeElement.getBuyState() == -1) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal_disable),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button_fail),
									null);
				}
			} else if (treeElement.getBuyState() == 0) {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal_disable),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button_fail),
									null);
				}
			} else {
				holder.tvBuy.setVisibility(View.GONE);
				holder.tvPractice.setVisibility(View.VISIBLE);
				if (isShuaTi != 2) {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.btn_practice_normal),
									null);
				} else {
					holder.tvPractice
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.error_look_button),
									null);
				}
			}
		}

		// 试用修改颜色
		if (ConfigExam.bNightMode) {
			// In night mode, IsFree 1 captions use tv_color_main and all others use one fixed
			// colour. In day mode, IsFree 1 captions are dimmed unless BuyState is 1.
			if (treeElement.getIsFree() == 1) {
				holder.caption.setTextColor(context.getResources().getColor(tv_color_main));
			} else {
				holder.caption.setTextColor(Color.parseColor("#516c00"));
			}
			holder.quantity.setTextColor(Color.parseColor("#61666b"));
			holder.tvBuy.setTextColor(Color.parseColor("#cccccc"));
			holder.tvBuy
					.setBackgroundResource(R.drawable.selector_button_yellowround_night);
			holder.tvTag.setTextColor(Color.parseColor("#cc0000"));
		} else {
			if (treeElement.getIsFree() == 1) {
				if (treeElement.BuyState != 1) {
					holder.caption.setTextColor(Color.parseColor("#b8b8b8"));
				} else {
					holder.caption.setTextColor(Color.parseColor("#525252"));
				}
			} else {
				holder.caption.setTextColor(Color.parseColor("#99cc00"));
			}
			holder.quantity.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvBuy.setTextColor(Color.parseColor("#ffffff"));
			holder.tvBuy
					.setBackgroundResource(R.drawable.selector_button_yellowround);
			holder.tvTag.setTextColor(Color.parseColor("#ff4444"));
		}
		// Opens the payment screen for this topic with request code 273, which differs from the
		// 546 used by every practice launch, so the two results can be told apart.
		holder.tvBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "V2_5_BuyStart");
				Intent intent = new Intent(context,
						SecurePayInfo2Activity.class);
				intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
				context.startActivityForResult(intent, 273);
				context.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});
		// The click re-checks purchase because rows below level 1 keep the button visible even
		// when unpaid or expired. The counts captured at bind time then decide the next step.
		// Outside mode 1, zero remaining opens the completion dialog, and a level-1 row with at
		// most 15 remaining opens a reminder dialog showing that count. Example: total 100 and
		// done 90 leave 10, so a level-1 row asks first while a level-2 row launches at once.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (treeElement.getIsFree() == 1
						&& treeElement.getBuyState() == 0) {
					Toast.makeText(context, "未购买，请充值", Toast.LENGTH_SHORT)
							.show();
				} else if (treeElement.getIsFree() == 1
						&& treeElement.getBuyState() == -1) {
					Toast.makeText(context, "已过期，请续费", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isShuaTi != 1
							&& (totalQuestions - userTotalQuestions == 0)) {
						mCancelDialog = new CancelDialog(context, true, 0,
								treeElement, position);
						mCancelDialog.show();
					} else if (isShuaTi != 1
							&& (treeElement.getSiteLevel() == 1)
							&& (totalQuestions - userTotalQuestions <= 15)) {
						mCancelDialog = new CancelDialog(context, false,
								totalQuestions - userTotalQuestions,
								treeElement, position);
						mCancelDialog.show();
					} else {
						// Modes 0 and 2 set shengYuTiShu to the remaining count, oldShengYuTiShu
						// to the total, both current ids to the topic id, and tag to 0 for level-1
						// rows or 1 otherwise, all before the activity starts; mode 1 sets none of
						// these. Mode 2 puts SubjectID and ExamSiteId as strings, so the receiver
						// has to read them with getString, not getInt.
						Bundle bundle = new Bundle();
						if (isShuaTi == 0) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions
									- treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 18);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 1) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("ExamType", 17);
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 2) {
							bundle.putString("SubjectID",
									treeElement.getSubjectId() + "");
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putString("ExamSiteId",
									treeElement.getExamSiteId() + "");
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions
									- treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 26);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							bundle.putBoolean("AnalysisModle", true);
							Intent intent = new Intent(context,
									DisplayAnalysisActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						}
					}
				}

			}
		});
		// Posting defers the work until the row has been laid out, so the child views report real
		// heights. The line length is measured once per element and cached in the element, with -1
		// meaning not yet measured. Because of the cache, a later change in rating or tag
		// visibility for that element does not change its line.
		holder.framControl.post(new Runnable() {
			@Override
			public void run() {
				int lineHeight = 0;
				if (treeElement.getHeight() == -1) {
					lineHeight = getHeight() - Utils.dip2px(context, 22)
							- holder.icon.getHeight();
					treeElement.setHeight(lineHeight);
				} else {
					lineHeight = treeElement.getHeight();
				}
				ViewGroup.LayoutParams layoutParams = holder.IvLine2
						.getLayoutParams();
				layoutParams.height = lineHeight;
				holder.IvLine2.setLayoutParams(layoutParams);
			}

            // Sums a fixed allowance with the heights of the visible text and bars. Example, if
            // Utils.dip2px returns its dp argument: caption 40, quantity 30 and progress 10 with
            // no rating or tag give 130; run() then subtracts 22 and an icon height of 24, leaving
            // 84.
            private int getHeight() {
                int height = Utils.dip2px(context, 50) + holder.quantity.getHeight() + holder.progressBar.getHeight() + holder.caption.getHeight();
                if (holder.ratingBar.getVisibility() == View.VISIBLE) {
                    height = height + holder.ratingBar.getHeight() + Utils.dip2px(context, 5);
                }
                if (holder.tvTag.getVisibility() == View.VISIBLE) {
                    height = height + holder.tvTag.getHeight();
                }
                return height;
            }
        });
		return view;
	}

	/**
	 * Maps a 0–100 score to stars in bands of 20. For example, 1–20 gives 1, 45 gives 3 and 100
	 * gives 5. Zero, negative values and values above 100 all give 0.
	 */
	private int GetStars(int data) {
		int stars = 0;
		if (data != 0) {
			if (data > 0 && data <= 20) {
				stars = 1;
			} else if (data > 20 && data <= 40) {
				stars = 2;
			} else if (data > 40 && data <= 60) {
				stars = 3;
			} else if (data > 60 && data <= 80) {
				stars = 4;
			} else if (data > 80 && data <= 100) {
				stars = 5;
			}
		}
		return stars;
	}

	/**
	 * Toggles the row at list index position and does nothing when the index is out of range.
	 * Collapsing removes every following row with a greater getLevel, which is every visible
	 * descendant: with A at index 2, children at 3 and 4, a grandchild at 5 and the next
	 * same-level row at 6, rows 3–5 are removed. The caller must then call notifyDataSetChanged.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				int i = position + 1;
		         for (; i < treeElementList.size()
		                	&& element.getLevel() < treeElementList.get(i).getLevel();
		                	i++) {
		                	temp.add(treeElementList.get(i));
		        	 }
				treeElementList.removeAll(temp);
				// Rows before the toggled one keep their indices, so only the rows from position +
				// 1 onward need renumbering.
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
				return;
			}

			// Expanding inserts only the direct children, right after the row, one level deeper
			// and each collapsed, so grandchildren appear only when their own parent is expanded.
			// The child list is cast to ArrayList, so getChildList must return one.
			TreeElementInfo obj = treeElementList.get(position);
			obj.setExpanded(true);
			int level = obj.getLevel();
			int nextLevel = level + 1;
			ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj
					.getChildList();
			for (int i = 0; i < tempList.size(); i++) {
				TreeElementInfo element = tempList.get(i);
				element.setLevel(nextLevel);
				element.setExpanded(false);
				treeElementList.add(position + i + 1, element);

			}

			for (int i = position + 1; i < treeElementList.size(); i++) {
				treeElementList.get(i).setPosition(i);
			}
		}

	}

	@Override
	public int getCount() {
		// The number of currently visible rows, which changes as nodes expand and collapse.
		return treeElementList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads the shared list at click time using the captured position. Leaf rows only show their
	 * name in a toast; other rows toggle through the adapter's notifyExapanded and then refresh
	 * the list.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {

		private Context context;
		private List<TreeElementInfo> treeElementList;
		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<TreeElementInfo> treeElementList, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!treeElementList.get(position).isHasChild()) {
				Toast.makeText(context, treeElementList.get(position)
						.getExamSiteName(), Toast.LENGTH_SHORT).show();
			} else {
				notifyExapanded(position);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Confirmation shown before practice. With tag true it is the completion dialog that offers a
	 * restart; with tag false it reminds the user that number questions remain. The night or day
	 * layout is chosen once, when the dialog is constructed.
	 */
	class CancelDialog extends Dialog implements
			android.view.View.OnClickListener {

		TextView tvNegative;
		TextView tvPositive;
		boolean bOver = false;
		int number = 0;
		int position = -1;
		TreeElementInfo treeElement;

		Activity content;

		public CancelDialog(Activity context, boolean tag, int number,
				TreeElementInfo treeElement, int position) {
			super(context, R.style.upgrade_dialog);
			// Android requires window features to be requested before setContentView, so this call
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			this.position = position;
			bOver = tag;
			this.number = number;
			this.treeElement = treeElement;
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_cancel_dialog_night);
			} else {
				setContentView(R.layout.view_cancel_dialog);
			}
			TextView tv_Title = ((TextView) this.findViewById(R.id.text_title));
			TextView btn_cacel = (TextView) this
					.findViewById(R.id.btn_negative);
			TextView btn_ok = (TextView) this.findViewById(R.id.btn_positive);
			if (tag) {
				if (treeElement.getSiteLevel() == 1) {
					tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				} else {
					tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				}
				btn_cacel.setText("取消");
				btn_ok.setText("再刷一次");
			} else {
				// The title is HTML so the remaining count can be coloured; for example, a number
				// of 10 puts 10 inside the coloured font span.
				tv_Title.setText(Html.fromHtml("提醒您：还剩  <font color='#ff8800'>"
						+ number + " </font>道题<br>马上达到终点，加油！"));
				btn_cacel.setText("取消");
				btn_ok.setText("继续做题");
			}

			// Taps outside the dialog do not close it, so the user has to choose one of the two
			// buttons.
			this.setCanceledOnTouchOutside(false);
			this.content = context;
			findViewById();
		}

		/**
		 * Looks up both buttons and routes their clicks to onClick. It must run after
		 * setContentView, otherwise the lookups return null.
		 */
		private void findViewById() {
			tvNegative = ((TextView) this.findViewById(R.id.btn_negative));
			tvPositive = ((TextView) this.findViewById(R.id.btn_positive));

			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Both buttons first dismiss the dialog. The positive button re-checks purchase and
			// reads isShuaTi at click time. In completion mode it restarts with IsReset 1 and
			// shengYuTiShu set to the full total. Otherwise it continues with IsReset 0 and the
			// remaining count, as the direct launch does.
			switch (v.getId()) {
			case R.id.btn_negative:// 取消
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:// 确定
				mCancelDialog.dismiss();
				if (bOver) {
					Bundle bundle = new Bundle();
					if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == 0) {
						Toast.makeText(context, "未购买，请充值",
								Toast.LENGTH_SHORT).show();
					} else if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == -1) {
						Toast.makeText(context, "已过期，请续费", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (isShuaTi == 0) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("IsReset", 1);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 18);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 1) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putInt("IsReset", 1);
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("ExamType", 17);
							Intent intent = new Intent(context,
									DisplayPapersActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						} else if (isShuaTi == 2) {
							bundle.putString("SubjectID",
									treeElement.getSubjectId() + "");
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putString("ExamSiteId",
									treeElement.getExamSiteId() + "");
							bundle.putInt("IsReset", 1);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 26);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							bundle.putBoolean("AnalysisModle", true);
							Intent intent = new Intent(context,
									DisplayAnalysisActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						}

					}
				} else {
					Bundle bundle = new Bundle();
					if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == 0) {
						Toast.makeText(context, "未购买，请充值",
								Toast.LENGTH_SHORT).show();
					} else if (treeElement.getIsFree() == 1
							&& treeElement.getBuyState() == -1) {
						Toast.makeText(context, "已过期，请续费", Toast.LENGTH_SHORT)
								.show();
					} else {
						// In the continue path, mode 0 starts without the slide transition, mode 1
						// goes through IntentUtil, and any mode other than 0 or 1 opens the
						// analysis screen.
						if (isShuaTi == 0) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions
									- treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 18);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							context.startActivityForResult(new Intent(context,
									DisplayPapersActivity.class).putExtras(bundle), 546);
						} else if (isShuaTi == 1) {
							bundle.putInt("SubjectID",
									treeElement.getSubjectId());
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putInt("IsReset", 0);
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putInt("ExamSiteId",
									treeElement.getExamSiteId());
							bundle.putInt("ExamType", 17);
							IntentUtil.startDisplayPapersAcitvity(context,
									bundle);
						} else {
							bundle.putString("SubjectID",
									treeElement.getSubjectId() + "");
							bundle.putString("DisplayTitle",
									treeElement.getExamSiteName());
							bundle.putString("ParseMark",
									"SpecialExercisePaperResult");
							bundle.putString("ExamSiteId",
									treeElement.getExamSiteId() + "");
							bundle.putInt("IsReset", 0);
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions
									- treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							bundle.putInt("ExamType", 26);
							ExamApplication.currentId0 = treeElement
									.getExamSiteId();
							ExamApplication.currentId = treeElement
									.getExamSiteId();
							if (treeElement.getSiteLevel() == 1) {
								ExamApplication.tag = 0;
							} else {
								ExamApplication.tag = 1;
							}
							bundle.putBoolean("AnalysisModle", true);
							Intent intent = new Intent(context,
									DisplayAnalysisActivity.class);
							intent.putExtras(bundle);
							context.startActivityForResult(intent, 546);
							context.overridePendingTransition(
									R.anim.animation_right_in, R.anim.animation);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
