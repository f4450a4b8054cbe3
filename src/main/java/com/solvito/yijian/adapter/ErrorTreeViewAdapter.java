/*
 * Renders a collapsible tree of exam sites with error questions as a flat list. treeElementList
 * holds only the visible rows in display order, and a row's children are spliced in or cut out
 * when it is expanded or collapsed. getView styles each row from its SiteLevel, expansion, IsFree
 * and BuyState and from the global night-mode flag. It also wires clicks that open error analysis,
 * a practice paper or the payment screen. Tapping an expandable row's icon or frame runs
 * notifyExapanded, which edits the shared list in place, renumbers positions and refreshes the
 * view.
 */
package com.solvito.yijian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.NoteTreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ErrorTreeViewAdapter extends ArrayAdapter<NoteTreeElementInfo> {
	private Context context;
	private int viewResourceId;
	/**
	 * Visible rows in display order. notifyExapanded mutates this list in place, and each
	 * TreeElementIconClickListener receives the same list object.
	 */
	private List<NoteTreeElementInfo> treeElementList;
	private LayoutInflater mInflater;
	/**
	 * Resource ids filled by resetMode for day or night styling. getView reads them on every bind,
	 * so they follow the mode as of the last resetMode call.
	 */
	private int img_expand_first;
	private int img_expand_second;
	private int img_tree_line;
	private int img_collapse_first;
	private int img_collapse_second;
	private int img_leaf_first;
	private int img_leaf_second;
	private int img_leaf_three;
	/**
	 * When true, rows skip the IsFree/BuyState handling and keep the renew button hidden. Clicks
	 * then send ExamType 10 and 3 instead of 20 and 17.
	 */
	private boolean isLeft;

	public ErrorTreeViewAdapter(Context pcontext, int viewResourceId,
			List<NoteTreeElementInfo> pList, boolean isLeft) {
		super(pcontext, viewResourceId, pList);
		context = pcontext;
		mInflater = LayoutInflater.from(context);
		this.treeElementList = pList;
		this.viewResourceId = viewResourceId;
		this.isLeft = isLeft;
		// Runs before any getView so the icon and line ids are set, and so buy state reaches child
		// rows before they are drawn.
		resetMode();
		setData();
	}

	/**
	 * Does not call notifyDataSetChanged itself, so the list view keeps showing old rows until the
	 * caller refreshes it.
	 */
	public void setList(List<NoteTreeElementInfo> list, boolean isLeft) {
		this.treeElementList = list;
		resetMode();
		setData();
	}

	// Rows are counted from the list last given, not the one the base adapter was built with.
	@Override
	public int getCount() {
		return treeElementList.size();
	}
	
	// Copies each top-level element's buy state down to its children and grandchildren
	private void setData()
	{
		for (int i = 0; i < treeElementList.size(); i++) {
			NoteTreeElementInfo curEntity = treeElementList.get(i);
			// Elements with a null child list are skipped. Levels below grandchildren keep their
			// own BuyState.
			if(null!=curEntity.getChildList())
			{
				for (int j = 0; j < curEntity.getChildList().size(); j++) {
					curEntity.getChildList().get(j).BuyState = curEntity.BuyState;
					if(null!=curEntity.getChildList().get(j).getChildList())
					{
						for (int j1 = 0; j1 < curEntity.getChildList().get(j).getChildList().size(); j1++) 
							curEntity.getChildList().get(j).getChildList().get(j1).BuyState = curEntity.BuyState;
					}
				}
			}
		}
	}
	
	public void resetMode()
	{
		// Reads the static night flag at call time; switching modes later has no effect on these
		// ids until this runs again.
		if(ConfigExam.bNightMode)
    	{
    		img_leaf_three = R.drawable.tree_indicator3_night;
    		img_leaf_first = R.drawable.tree_indicator1_none_night;
    		img_leaf_second = R.drawable.tree_indicator2_none_night;
			img_expand_first = R.drawable.tree_indicator1_expand_night;
			img_expand_second = R.drawable.tree_indicator2_expand_night;
			img_collapse_second = R.drawable.tree_indicator2_fold_night;
			img_collapse_first = R.drawable.tree_indicator1_fold_night;
			// The line entry is a color resource rather than a drawable; getView applies it with
			// setBackgroundResource.
			img_tree_line = R.color.yj_linebg_night;
    	}
    	else
    	{
    		img_leaf_three = R.drawable.tree_indicator3;
    		img_leaf_first = R.drawable.tree_indicator1_none;
    		img_leaf_second = R.drawable.tree_indicator2_none;
			img_expand_first = R.drawable.tree_indicator1_expand;
			img_expand_second = R.drawable.tree_indicator2_expand;
			img_collapse_second = R.drawable.tree_indicator2_fold;
			img_collapse_first = R.drawable.tree_indicator1_fold;
			img_tree_line = R.color.yj_linebg_light;
    	}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is inflated once per new row; the holder below caches its child views so
			// recycled rows skip findViewById.
			convertView = mInflater.inflate(viewResourceId, null);

			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (ImageView) convertView
					.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) convertView
					.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			holder.isFree = (TextView) convertView.findViewById(R.id.isFree);
			holder.btnRedo = (TextView) convertView.findViewById(R.id.btn_redo);
			holder.renew = (TextView) convertView
					.findViewById(R.id.btn_renew);
			holder.look = (TextView) convertView.findViewById(R.id.error_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Backgrounds are set on every bind so a recycled row takes the current line color.
		holder.IvLine1.setBackgroundResource(img_tree_line);
		holder.IvLine2.setBackgroundResource(img_tree_line);
		holder.Line3.setBackgroundResource(img_tree_line);
		holder.Line4.setBackgroundResource(img_tree_line);
		// Button drawables read the global flag at bind time, not the ids cached by resetMode.
		final boolean bNightModel = ConfigExam.bNightMode;
		
		final NoteTreeElementInfo treeElement = treeElementList.get(position);

		// A recycled row may still have the button hidden from an expired first-level element
		holder.btnRedo.setVisibility(View.VISIBLE);
		// On the left side only ErrorCount matters: zero gives the fail icon on the look button,
		// anything else gives the red icon.
		if (isLeft) {
			holder.renew.setVisibility(View.INVISIBLE);
			holder.isFree.setVisibility(View.GONE);
			if (!bNightModel) {
				if (treeElement.ErrorCount == 0) {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_look_button_fail);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
			 				null, d, null);
				} else {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_light);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
				}
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.btn_practice_normal);
				holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d1, null);
			} else {
				if (treeElement.ErrorCount == 0) {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_look_button_fail);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
				} else {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_night);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
				}
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.btn_parctice_normal_night);
				holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d1, null);
			}
		} else {
			// Branches in priority order: IsFree 0 (free) and BuyState 1 (bought) get active
			// buttons, BuyState 0 and -1 get disabled ones. For any other BuyState, visibility and
			// drawables stay as the recycled row left them.
			if (treeElement.IsFree == 0) {
				holder.isFree.setVisibility(View.GONE);
				holder.renew.setVisibility(View.INVISIBLE);
				if (!bNightModel) {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_light);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.btn_practice_normal);
					holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				} else {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_night);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.btn_parctice_normal_night);
					holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				}
			} else if (treeElement.BuyState == 1) {
				holder.isFree.setVisibility(View.GONE);
				holder.renew.setVisibility(View.INVISIBLE);
				if (!bNightModel) {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_light);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.btn_practice_normal);
					holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				} else {
					Drawable d = context.getResources().getDrawable(
							R.drawable.error_red_night);
					holder.look.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d, null);
					Drawable d1 = context.getResources().getDrawable(
							R.drawable.btn_parctice_normal_night);
					holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
							null, d1, null);
				}
			} else if (treeElement.BuyState == 0) {
				holder.isFree.setVisibility(View.GONE);
				// Only top-level rows offer the 购买 button. Deeper rows hide it with INVISIBLE,
				// which keeps its layout space so captions stay aligned.
				if (treeElement.SiteLevel == 1) {
					holder.renew.setVisibility(View.VISIBLE);
					holder.renew.setText("购买");
				} else {
					holder.renew.setVisibility(View.INVISIBLE);
				}
				Drawable d = context.getResources().getDrawable(
						R.drawable.error_look_button_fail);
				holder.look.setCompoundDrawablesWithIntrinsicBounds(null, null,
						d, null);
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.btn_practice_normal_disable);
				holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d1, null);
			} else if (treeElement.BuyState == -1) {
				// On an expired top-level row the isFree label and 续费 button are shown and the
				// redo button is removed with GONE. Expired child rows keep a visible but disabled
				// redo button.
				if (treeElement.SiteLevel == 1) {
					holder.isFree.setVisibility(View.VISIBLE);
					holder.renew.setVisibility(View.VISIBLE);
					holder.renew.setText("续费");
					holder.btnRedo.setVisibility(View.GONE);
				} else {
					holder.isFree.setVisibility(View.GONE);
					holder.renew.setVisibility(View.INVISIBLE);
					holder.btnRedo.setVisibility(View.VISIBLE);
				}
				Drawable d = context.getResources().getDrawable(
						R.drawable.error_look_button_fail);
				holder.look.setCompoundDrawablesWithIntrinsicBounds(null, null,
						d, null);
				Drawable d1 = context.getResources().getDrawable(
						R.drawable.btn_practice_normal_disable);
				holder.btnRedo.setCompoundDrawablesWithIntrinsicBounds(null,
						null, d1, null);
			}
		}
		holder.look.setVisibility(View.VISIBLE);
		holder.look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "ErrorOpen");
				// The analytics event is logged even when there is nothing to show. Zero errors
				// then return without opening anything.
				if (treeElement.ErrorCount == 0)
					return;
				// Equivalent to "not (IsFree 1 and not bought)". For example, IsFree 1 with
				// BuyState -1 does nothing, while IsFree 0 with BuyState 0 still opens.
				if (treeElement.IsFree != 1
						|| (treeElement.IsFree == 1 && treeElement.BuyState == 1)) {
					Bundle bundle = new Bundle();
					// Ids travel as strings here, and SubjectID comes from the account rather than
					// the element; the redo click sends int ids.
					bundle.putString("SubjectID", ExamApplication
							.getAccountInfo().subjectId
							+ "");
					bundle.putString("ExamSiteId", treeElement.ExamSiteId + "");
					bundle.putString("DisplayTitle",
							context.getResources().getString(R.string.error));
					if (isLeft)
						bundle.putInt("ExamType", 10);
					else
						bundle.putInt("ExamType", 20);
					bundle.putString("ParseMark",
							"IncorrectBySiteResult");
					IntentUtil.startDisplayAnalysisActivity(context, bundle);
				}

			}
		});
		// Attached to every row, but it acts only for BuyState 0 or -1. The context must be an
		// Activity for the cast. Request code 273 is what that activity receives in
		// onActivityResult.
		holder.renew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (treeElement.BuyState == 0
						|| treeElement.BuyState == -1) {
					MobclickAgent.onEvent(context, "V2_5_BuyStart");
					Intent intent = new Intent(context,
							SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId",
							treeElement.ExamSiteId);
					((Activity) context).startActivityForResult(intent,
							273);
				}

			}
		});
		// Stays null for the last row, which the branch-end rule below treats like a following
		// top-level row.
		NoteTreeElementInfo nextElement = null;

		if ((treeElementList.size() - 1) > position) {
			nextElement = treeElementList.get(position + 1);
		}
		// The four connector rules run in order, and a later match overrides an earlier one.
		if (treeElement.isExpanded() && treeElement.SiteLevel == 1) {
			holder.IvLine1.setVisibility(View.INVISIBLE);
			holder.IvLine2.setVisibility(View.VISIBLE);
			holder.Line3.setVisibility(View.VISIBLE);
			holder.Line4.setVisibility(View.GONE);
		}
		if (!treeElement.isExpanded()
				&& treeElement.SiteLevel == 1) {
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
		// A collapsed child row whose next row is top level, or which is the last row, ends its
		// branch. Given rows [A(1), B(2), C(1)], B gets IvLine1 visible, IvLine2 hidden and Line4
		// shown instead of Line3.
		if (treeElement.SiteLevel != 1
				&& !treeElement.isExpanded()
				&& (nextElement == null || nextElement.SiteLevel == 1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		// Uses the same not-bought guard as the look button, but returns before logging the event.
		holder.btnRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (treeElement.IsFree == 1
						&& treeElement.BuyState != 1)
					return;
				MobclickAgent.onEvent(context, "ErrorExercise");
				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID", treeElement.SubjectId);
				bundle.putString("DisplayTitle", treeElement.ExamSiteName);
				// Writes the site name into the global account info before launching, so screens
				// that read it show this title.
				AccountInfo accountInfo =  ExamApplication.getAccountInfo();
				accountInfo.displayTitle=treeElement.ExamSiteName;
				ExamApplication
						.setAccountInfo(accountInfo);
				if (isLeft)
					bundle.putInt("ExamType", 3);
				else {
					bundle.putInt("ExamType", 17);
				}
				bundle.putInt("ExamSiteId", treeElement.ExamSiteId);
				bundle.putString("ParseMark",
						"SpecialExercisePaperResult");
				IntentUtil.startDisplayPapersAcitvity(context, bundle);

			}
		});
		// Only rows flagged as having children get the toggle icons and expand listeners.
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
			// The element's stored position must match its list index. notifyExapanded renumbers
			// only the rows after the toggled one, since those are the only ones that shift.
			holder.icon.setOnClickListener(new TreeElementIconClickListener(
					context, treeElementList, this, treeElement.getPosition()));
			holder.framControl
					.setOnClickListener(new TreeElementIconClickListener(
							context, treeElementList, this, treeElement
									.getPosition()));
		} else {
			// Leaf icons go by SiteLevel: 1 and 2 have their own images, and any other level uses
			// the third.
			if (treeElement.SiteLevel == 1) {
				holder.icon.setImageResource(img_leaf_first);
			} else if (treeElement.SiteLevel == 2) {
				holder.icon.setImageResource(img_leaf_second);
			} else {
				holder.icon.setImageResource(img_leaf_three);
			}
			// Clicks are switched off because a recycled row may still carry a toggle listener
			// from an expandable row.
			holder.icon.setClickable(false);
			holder.framControl.setClickable(false);
		}
		int ErrorCount = treeElement.UserTotalQuestions;
		int TotalCount = treeElement.UserTotalQuestions;
		// The count shown on the look button is UserTotalQuestions, formatted through
		// tv_notequantity.
		String errorString = String.format(
				context.getString(R.string.tv_notequantity), TotalCount);
		holder.look.setText(" " + errorString);
		holder.caption.setText(treeElement.ExamSiteName);
		return convertView;
	}

	/**
	 * Toggles the row at position and ignores positions past the end. Expansion state is read from
	 * the element itself, not from the view.
	 */
	public void notifyExapanded(int position) {

		if (treeElementList.size() <= position) {
			return;
		}
		if (treeElementList.get(position).isExpanded()) {
			treeElementList.get(position).setExpanded(false);
			NoteTreeElementInfo trElement = treeElementList.get(position);
			int level = trElement.getLevel();
			int index = position + 1;
			List<NoteTreeElementInfo> willDel = new ArrayList<NoteTreeElementInfo>();
			// Collapse removes every following row deeper than this one, which includes expanded
			// grandchildren. From [A(0), B(1), C(2), D(1), E(0)], collapsing A leaves [A, E].
			while (index < treeElementList.size()
					&& level < treeElementList.get(index).getLevel()) {
				willDel.add(treeElementList.get(index));
				index = index + 1;
			}
			treeElementList.removeAll(willDel);

			// Rows after the cut shift up and are renumbered; in the example above, E's position
			// becomes 1.
			for (index = (position + 1); index < treeElementList.size(); index++) {
				treeElementList.get(index).setPosition(index);
			}

			notifyDataSetChanged();
		} else {
			NoteTreeElementInfo obj = treeElementList.get(position);
			obj.setExpanded(true);
			// Expansion inserts only direct children, one level deeper and each set collapsed, so
			// a grandchild subtree does not reopen with its parent.
			int level = obj.getLevel();
			int index = position + 1;
			int counter = 0;
			level += 1;
			List<NoteTreeElementInfo> temp = obj.getChildList();
			while (temp != null && counter < temp.size()) {

				NoteTreeElementInfo treeElement = temp.get(counter);
				treeElement.setLevel(level);
				treeElement.setExpanded(false);
				// Children go in order right after the parent. Expanding A with children B and D
				// at row 0 puts them at 1 and 2, pushing E to 3.
				treeElementList.add(index + counter, treeElement);
				counter++;
			}

			for (index = (position + 1); index < treeElementList.size(); index++) {
				treeElementList.get(index).setPosition(index);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Views are found once per inflated row and reused through the row's tag.
	 */
	class ViewHolder {
		TextView caption;
		TextView look;
		TextView errorLook;
		TextView btnRedo;
		TextView renew;
		ImageView icon;
		TextView isFree;
		ImageView IvLine1;
		ImageView IvLine2;
		TextView Line3;
		TextView Line4;
		View framControl;
	}

	/**
	 * Holds the row index captured at bind time and toggles that row through the enclosing
	 * adapter.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private List<NoteTreeElementInfo> treeElementList;
		private ErrorTreeViewAdapter treeViewAdapter;
		private int position;

		public TreeElementIconClickListener(Context context,
				List<NoteTreeElementInfo> treeElementList,
				ErrorTreeViewAdapter treeViewAdapter, int position) {
			this.context = context;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = treeViewAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A captured index can outlive a list that has since shrunk. Out-of-range rows and
			// rows without children are ignored rather than toggled.
			if (position > treeElementList.size() - 1
					|| !treeElementList.get(position).isHasChild()) {
				return;
			}
			ErrorTreeViewAdapter.this.notifyExapanded(position);
		}
	}
}
