/*
 * Feeds a ListView with a flattened tree of exam sites, one row per visible node, where expanding
 * a node splices its children into the list and collapsing removes its deeper descendants. Each
 * row shows a progress bar, quantity text and optional rating, with day or night resources chosen
 * by ConfigExam.bNightMode. Row icons and the frame use TreeElementIconClickListener, which calls
 * back into notifyExapanded to reshape the list. The practice button either opens CancelDialog or
 * starts DisplayPapersActivity. Before starting it, the button writes counters and ids into static
 * ExamApplication fields.
 */
package com.solvito.yijian.adapter;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each element's stored position must equal its index in treeElementList, because click listeners
 * look elements up by that stored value; notifyExapanded renumbers after every change to keep this
 * true.
 */
public class TreeViewAdapter extends BaseAdapter {

	/**
	 * The flattened, visible rows; expand and collapse mutate this list in place, so it is shared
	 * with any caller holding the same reference.
	 */
	private List<TreeElementInfo> treeElementList;
	private LayoutInflater mInflater;
	/**
	 * When false, the practice button is hidden on every row.
	 */
	private boolean mShowPractice;
	private Context context;
	private int viewResourceId;
	private CancelDialog mCancelDialog;

	/**
	 * Selects the practice-mode flow: hides the rating bar, enables the completion and near-finish
	 * dialogs, and writes the ExamApplication counters before launching.
	 */
	private boolean isShuaTi;

	/**
	 * Resource ids filled by resetMode for the current day or night theme; getView reads the icon
	 * ids to pick each row's indicator.
	 */
	private int img_leaf_three, img_leaf_first, img_leaf_second, img_expand_first, img_expand_second,
			img_collapse_second, img_collapse_first, progress_bg, tv_color, tv_color_main;
	private Drawable progress_drawable, rating_drawable;

	/**
	 * The context must be an Activity, since the practice button and dialog cast it to Activity to
	 * start the next screen. resetMode runs after context is assigned because it loads drawables
	 * through it.
	 */
	public TreeViewAdapter(Context mContext, int viewResourceId, List<TreeElementInfo> mList, boolean practise, boolean mIsShuaTi) {
		this.context = mContext;
		mInflater = LayoutInflater.from(mContext);
		treeElementList = mList;
		this.viewResourceId = viewResourceId;
		mShowPractice = practise;
		isShuaTi = mIsShuaTi;
		resetMode();

		// Snapshot into a fresh ArrayList holding the same element objects; later expands and
		// collapses edit only the adapter's list, so the snapshot keeps this initial order, though
		// flag changes on shared elements still show through.
		ExamApplication.treeElementList0 = new ArrayList<>();
		for (int i = 0; i < treeElementList.size(); i++) {
			(ExamApplication.treeElementList0).add(treeElementList.get(i));
		}
		ExamApplication.treeElementList = ExamApplication.treeElementList0;
	}

	/**
	 * Replaces the rows and mode, reloads theme resources and refreshes the ExamApplication
	 * snapshot just as the constructor does; it does not call notifyDataSetChanged itself.
	 */
	public void setList(List<TreeElementInfo> mList, boolean mIsShuaTi) {
		treeElementList = mList;
		isShuaTi = mIsShuaTi;

		resetMode();

		ExamApplication.treeElementList0 = new ArrayList<>();
		for (int i = 0; i < treeElementList.size(); i++) {
			(ExamApplication.treeElementList0).add(treeElementList.get(i));
		}
		ExamApplication.treeElementList = ExamApplication.treeElementList0;
	}

	/**
	 * Call again after ConfigExam.bNightMode changes so icons and colors follow the new theme;
	 * rows already drawn update only when the list redraws.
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
			progress_bg = R.drawable.bg_lv_progress_night;
			tv_color = R.color.yj_gray_two;
			tv_color_main = R.color.yj_black_three;

			progress_drawable = context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress_night);
			rating_drawable = context.getResources().getDrawable(R.drawable.ratingbar_drawable);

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

			progress_drawable = context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress);
			rating_drawable = context.getResources().getDrawable(R.drawable.ratingbar_drawable);

		}
	}

	@Override
	public int getCount() {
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
	 * Reuses a recycled row through the ViewHolder tag, then reapplies every theme, visibility and
	 * listener setting, because a recycled view may still carry another row's state.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_category_item, null);
			holder = new ViewHolder();
			holder.caption = (TextView) view.findViewById(R.id.caption);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.IvLine1 = (ImageView) view.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) view.findViewById(R.id.line2);
			holder.Line3 = (TextView) view.findViewById(R.id.line3);
			holder.Line4 = (TextView) view.findViewById(R.id.line4);
			holder.tvPractice = (TextView) view.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			holder.quantity = (TextView) view.findViewById(R.id.quantity);
			holder.framControl = view.findViewById(R.id.fram_control);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Theme backgrounds are set on every bind, not just at inflation, so switching night mode
		// takes effect on reused rows.
		if (ConfigExam.bNightMode) {
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_night);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_night);
			holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.btn_practice_normal), null);
			holder.progressBar.setBackgroundResource(R.drawable.progress_content_night);
			holder.progressBar.setProgressDrawable(
					context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress_night));
		} else {
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_light);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_light);
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_practice_normal);
			holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

			holder.progressBar.setBackgroundResource(R.drawable.bg_answer_progress);
			holder.progressBar
					.setProgressDrawable(context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress));
		}

		if (isShuaTi) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
		}

		if (mShowPractice) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.GONE);
		}

		final TreeElementInfo treeElement = treeElementList.get(position);
		TreeElementInfo nextElement = null;

		// nextElement stays null on the last row; the connector rules below treat that the same as
		// a following top-level row.
		if ((treeElementList.size() - 1) > position) {
			nextElement = treeElementList.get(position + 1);
		}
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
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()
				&& (nextElement == null || nextElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		holder.caption.setTextColor(context.getResources().getColor(tv_color_main));
		holder.quantity.setTextColor(context.getResources().getColor(tv_color));
		// Nodes with children get an expand or fold icon for level 1 or deeper. Leaves pick among
		// three icons: level 1, level 2, and anything else.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if (treeElement.getSiteLevel() == 1)
					holder.icon.setImageResource(img_expand_first);
				else
					holder.icon.setImageResource(img_expand_second);
			} else {
				if (treeElement.getSiteLevel() == 1)
					holder.icon.setImageResource(img_collapse_first);
				else
					holder.icon.setImageResource(img_collapse_second);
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
		// Both listeners capture the element's stored position rather than the adapter position,
		// so they depend on the renumbering done in notifyExapanded.
		holder.icon.setOnClickListener(
				new TreeElementIconClickListener(context, treeElementList, this, treeElement.getPosition()));
		holder.framControl.setOnClickListener(
				new TreeElementIconClickListener(context, treeElementList, this, treeElement.getPosition()));
		final int userTotalQuestions = treeElement.getUserTotalQuestions();
		final int totalQuestions = treeElement.getTotalQuestions();
		String strQuantity = String.format(context.getString(R.string.tv_quantity), userTotalQuestions, totalQuestions);

		// Math.max guards against a zero total. For example, 7 answered of 20 gives 7*100/20 = 35,
		// while 0 of 0 divides by 1 and gives 0.
		holder.progressBar.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
		int startCount = GetStars(treeElement.getStartCount());
		holder.ratingBar.setRating(startCount);
		holder.quantity.setText(strQuantity);
		holder.caption.setText(treeElement.getExamSiteName());
		// These colors are applied after the resource-based ones set above, so they are what the
		// row finally shows.
		if (ConfigExam.bNightMode) {
			holder.caption.setTextColor(Color.parseColor("#b8b8b8"));
			holder.quantity.setTextColor(Color.parseColor("#61666b"));
		} else {
			holder.caption.setTextColor(context.getResources().getColor(tv_color_main));
			holder.quantity.setTextColor(Color.parseColor("#A0A0A0"));
		}

		// Outside practice mode the button always launches directly. In practice mode, 0 remaining
		// opens the dialog in finished mode. A level-1 node with at most 15 remaining opens it
		// with that count. For example, 100 total and 90 answered on level 1 shows a dialog with
		// 10, while the same numbers on level 2 launch at once.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShuaTi && (totalQuestions - userTotalQuestions) == 0) {
					mCancelDialog = new CancelDialog((Activity) context, true, 0, treeElement);
					mCancelDialog.show();
				} else if (isShuaTi && treeElement.getSiteLevel() == 1
						&& (totalQuestions - userTotalQuestions) <= 15) {
					mCancelDialog = new CancelDialog((Activity) context, false,
							(totalQuestions - userTotalQuestions), treeElement);
					mCancelDialog.show();
				} else {
					// The launched activity gets the subject, site id and title; ExamType and the
					// ExamApplication fields depend on isShuaTi, and the result returns to the
					// hosting activity under request code 546.
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", treeElement.getSubjectId());
					if (isShuaTi) {
						bundle.putInt("IsReset", 0);
						// shengYuTiShu gets the remaining count; oldShengYuTiShu gets the full
						// total, and tag is 0 for level-1 sites and 1 otherwise.
						ExamApplication.shengYuTiShu = (treeElement.TotalQuestions - treeElement.UserTotalQuestions);

						ExamApplication.currentId0 = treeElement.getExamSiteId();
						ExamApplication.currentId = treeElement.getExamSiteId();
						if (treeElement.getSiteLevel() == 1) {
							ExamApplication.tag = 0;
						} else {
							ExamApplication.tag = 1;
						}
						ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
						bundle.putInt("ExamType", 22);

					} else {
						bundle.putInt("ExamType", 3);
					}
					bundle.putString("DisplayTitle", treeElement.getExamSiteName());
					bundle.putString("ParseMark", "SpecialExercisePaperResult");
					bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
					Intent intent = new Intent(context, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 546);
					((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}
		});

		// Once laid out, stretch the connector line to the row height (cached per element)
		holder.framControl.post(new Runnable() {
			// Runs after layout so child heights are real. The first measurement is cached on the
			// element, and a stored height of -1 means not yet measured, so later binds reuse the
			// value without re-measuring.
			@Override
			public void run() {
				int lineHeight;
				if (treeElement.getHeight() == -1) {
					// For example, with 50dp plus 60px of child heights and a 20px icon, the line
					// length is 50dp + 60 - 22dp - 20 pixels, which in dp terms is 28dp + 40px.
					lineHeight = getHeight() - Utils.dip2px(context, 22f) - holder.icon.getHeight();
					treeElement.setHeight(lineHeight);
				} else {
					lineHeight = treeElement.getHeight();
				}
				ViewGroup.LayoutParams param = holder.IvLine2.getLayoutParams();
				param.height = lineHeight;
				holder.IvLine2.setLayoutParams(param);
			}

			// Sums a fixed 50dp with the caption, quantity and progress heights, adding the rating
			// bar plus 5dp only when it is visible, which is the case outside practice mode.
			private int getHeight() {
				int height = Utils.dip2px(context, 50f) + holder.quantity.getHeight() + holder.progressBar.getHeight()
						+ holder.caption.getHeight();
				if (holder.ratingBar.getVisibility() == View.VISIBLE) {
					height += (holder.ratingBar.getHeight() + Utils.dip2px(context, 5f));
				}
				return height;
			}
		});

		return view;
	}

	/**
	 * Maps a 0–100 score to 0–5 stars in bands of 20: for example, 45 falls in 41–60 and gives 3,
	 * while negative values and values above 100 give 0.
	 */
	private int GetStars(int data) {
		if (data == 0) {
			return 0;
		} else if (data > 0 && data <= 20) {
			return 1;
		} else if (data > 20 && data <= 40) {
			return 2;
		} else if (data > 40 && data <= 60) {
			return 3;
		} else if (data > 60 && data <= 80) {
			return 4;
		} else if (data > 80 && data <= 100) {
			return 5;
		} else {
			return 0;
		}
	}

	/**
	 * Toggles the node at the given list index; an out-of-range index does nothing. Either branch
	 * ends with notifyDataSetChanged so the ListView rebinds.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				// Collects the consecutive following rows with a deeper level. For example, at a
				// level-1 node followed by levels 2, 3, 2, 1, the loop takes three rows and stops
				// at the level-1 row.
				ArrayList<TreeElementInfo> temp = new ArrayList<>();
				for (int i = position + 1; i < treeElementList.size()
						&& element.getLevel() < treeElementList.get(i).getLevel(); i++) {
					temp.add(treeElementList.get(i));
				}
				// removeAll drops every list entry equal to a collected one, not only the
				// consecutive run.
				treeElementList.removeAll(temp);
				// Renumbering starts after the toggled node because rows before it keep their
				// indices.
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
				notifyDataSetChanged();
			} else {
				TreeElementInfo value = treeElementList.get(position);
				value.setExpanded(true);
				int level = value.getLevel();
				level++;
				// The child list is cast to ArrayList, so getChildList must return one or this
				// throws ClassCastException.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) value.getChildList();
				for (int i = 0; i < tempList.size(); i++) {
					TreeElementInfo element = tempList.get(i);
					// Children are forced collapsed and placed one level below the parent, so
					// reopening a parent shows only its direct children even if they were open
					// before.
					element.setLevel(level);
					element.setExpanded(false);
					// Inserting at position+1+i keeps the child order. For example, three children
					// of the node at index 2 land at 3, 4 and 5, and the old row at 3 moves to 6.
					treeElementList.add(i + position + 1, element);
				}
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
				notifyDataSetChanged();
			}
		}

	}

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
	}

	/**
	 * Full-screen, non-cancelable-by-outside-touch prompt used in practice mode. When tag is true
	 * the section is finished and the positive button restarts it; otherwise it shows the
	 * remaining count and continues.
	 */
	class CancelDialog extends Dialog implements View.OnClickListener {
		Activity content;
		boolean bOver = false;
		int number = 0;
		TreeElementInfo treeElement;

		public CancelDialog(Activity context, boolean tag, int number, TreeElementInfo treeElement) {
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature must come before setContentView, which Android requires, so the
			// order of these calls matters.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bOver = tag;
			this.number = number;
			this.treeElement = treeElement;
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_cancel_dialog_night);
			} else {
				setContentView(R.layout.view_cancel_dialog);
			}
			TextView tv_Title = (TextView) findViewById(R.id.text_title);
			TextView btn_cacel = (TextView) findViewById(R.id.btn_negative);
			TextView btn_ok = (TextView) findViewById(R.id.btn_positive);
			// The title text differs for level-1 and deeper sites; the non-finished branch builds
			// HTML so the remaining number shows in a highlighted color.
			if (tag) {
				if (treeElement.getSiteLevel() == 1) {
					tv_Title.setText("恭喜您：本章节已经做完，\n距离成功又进了一步！");
				} else {
					tv_Title.setText("恭喜您：本小节已经做完，\n距离成功又进了一步！");
				}
				btn_cacel.setText("取消");
				btn_ok.setText("再刷一次");
			} else {
				tv_Title.setText(
						Html.fromHtml("提醒您：还剩  <font color='#ff8800'>" + number + " </font>道题<br>马上达到终点，加油！"));
				btn_cacel.setText("取消");
				btn_ok.setText("继续做题");
			}
			this.setCanceledOnTouchOutside(false);
			this.content = context;
			findViewById();
		}

		/**
		 * A no-argument overload, unrelated to Dialog.findViewById(int), that looks up both
		 * buttons again and routes their clicks to this dialog's onClick.
		 */
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		TextView tvNegative;
		TextView tvPositive;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				// Dismisses through the adapter field, which holds this dialog because the field
				// is assigned just before show.
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				// The finished path sends IsReset 1 and sets both counters to the full total. The
				// other path sends IsReset 0 and sets shengYuTiShu to the remaining count,
				// matching the direct launch in getView.
				if (bOver) {
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", treeElement.getSubjectId());
					if (isShuaTi) {
						bundle.putInt("IsReset", 1);
						ExamApplication.currentId0 = treeElement.getExamSiteId();
						ExamApplication.currentId = treeElement.getExamSiteId();
						if (treeElement.getSiteLevel() == 1) {
							ExamApplication.tag = 0;
						} else {
							ExamApplication.tag = 1;
						}
						ExamApplication.shengYuTiShu = treeElement.TotalQuestions;
						ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;

						bundle.putInt("ExamType", 22);
					} else {
						bundle.putInt("ExamType", 3);
					}
					bundle.putString("DisplayTitle", treeElement.getExamSiteName());
					bundle.putString("ParseMark", "SpecialExercisePaperResult");
					bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
					Intent intent = new Intent(context, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 546);
					((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", treeElement.getSubjectId());
					if (isShuaTi) {
						bundle.putInt("IsReset", 0);
						ExamApplication.shengYuTiShu = (treeElement.TotalQuestions - treeElement.UserTotalQuestions);

						ExamApplication.currentId0 = treeElement.getExamSiteId();
						ExamApplication.currentId = treeElement.getExamSiteId();
						if (treeElement.getSiteLevel() == 1) {
							ExamApplication.tag = 0;
						} else {
							ExamApplication.tag = 1;
						}
						ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
						bundle.putInt("ExamType", 22);
					} else {
						bundle.putInt("ExamType", 3);
					}
					bundle.putString("DisplayTitle", treeElement.getExamSiteName());
					bundle.putString("ParseMark", "SpecialExercisePaperResult");
					bundle.putInt("ExamSiteId", treeElement.getExamSiteId());
					Intent intent = new Intent(context, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 546);
					((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
				break;
			}
		}

	}

	/**
	 * Holds a list index taken from the element's stored position. Leaves only show their name in
	 * a toast, while nodes with children toggle through the enclosing adapter.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private List<TreeElementInfo> treeElementList;
		private TreeViewAdapter treeViewAdapter;
		private int position;

		public TreeElementIconClickListener(Context mContext, List<TreeElementInfo> treeElementList,
				TreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Reads the element at the stored index at click time, so the lookup is correct only
			// while positions match list indices.
			if (!treeElementList.get(position).isHasChild()) {
				Toast.makeText(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT).show();
			} else {
				TreeViewAdapter.this.notifyExapanded(position);
			}
		}
	}
}
