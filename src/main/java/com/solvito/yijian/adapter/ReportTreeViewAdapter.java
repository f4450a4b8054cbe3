/*
 * Displays a flattened tree of TreeElementInfo nodes as list rows, each with an icon, connector
 * lines, a progress bar, a star rating and a practice button. The list passed in becomes the
 * adapter's backing list and is edited in place. Tapping a node's icon or control area toggles it
 * through notifyExapanded, which inserts its child list after it or removes its deeper
 * descendants, then renumbers the stored positions and refreshes. Icons and text color come from
 * resource ids cached by resetMode, while lines and progress styling follow ConfigExam.bNightMode,
 * which is read on each bind.
 */
package com.solvito.yijian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.R;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportTreeViewAdapter extends ArrayAdapter<TreeElementInfo>{
	
	 private Context context;
	 private List<TreeElementInfo> treeElementList;
	 /**
	  * Row layout inflated by getView; it must contain every id that the ViewHolder looks up.
	  */
	 private int viewResourceId;
	 private LayoutInflater mInflater;
	 /**
	  * When false, the practice button is set INVISIBLE rather than GONE, so it still takes its
	  * space and the row layout does not shift.
	  */
	 private boolean mShowPractice;
	 private int img_leaf_three;
	 private int img_leaf_first;
	 private int img_leaf_second;
	 private int img_expand_first;
	 private int img_expand_second;
	 private int img_collapse_second;
	 private int img_collapse_first;
	 private int progress_bg;
	 private int tv_color;
	 private Drawable progress_drawable;
	 private Drawable rating_drawable;
	 private int img_tree_line;
	 public ReportTreeViewAdapter(Context context, int viewResourceId, List<TreeElementInfo> mList,boolean showPractice) {
		super(context, viewResourceId, mList);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.treeElementList = mList;
		this.viewResourceId = viewResourceId;
		this.mShowPractice=showPractice;
		resetMode();
	}

	/**
	 * Caches icon and text color resource ids for the current night mode. getView uses these
	 * cached values, so this must be called again after ConfigExam.bNightMode changes, while line
	 * and progress styling is reread on every bind.
	 */
	public void resetMode(){
		if (ConfigExam.bNightMode) {
			img_leaf_three = R.drawable.tree_indicator3_night;
			img_leaf_first = R.drawable.tree_indicator1_none_night;
			img_leaf_second = R.drawable.tree_indicator2_none_night;
			img_expand_first= R.drawable.tree_indicator1_expand_night;
			img_expand_second = R.drawable.tree_indicator2_expand_night;
			img_collapse_second = R.drawable.tree_indicator2_fold_night;
			img_collapse_first = R.drawable.tree_indicator1_fold_night;
			progress_bg = R.drawable.bg_lv_progress_night;
			tv_color = R.color.yj_gray_two;
			progress_drawable = context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress_night);
			rating_drawable = context.getResources().getDrawable(R.drawable.ratingbar_drawable);
		} else {
			img_leaf_three = R.drawable.tree_indicator3;
			img_leaf_first = R.drawable.tree_indicator1_none;
			img_leaf_second = R.drawable.tree_indicator2_none;
			img_expand_first= R.drawable.tree_indicator1_expand;
			img_expand_second = R.drawable.tree_indicator2_expand;
			img_collapse_second = R.drawable.tree_indicator2_fold;
			img_collapse_first = R.drawable.tree_indicator1_fold;
			progress_bg = R.drawable.bg_answer_progress;
			tv_color = R.color.yj_gray_one;
			progress_drawable = context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress);
			rating_drawable = context.getResources().getDrawable(R.drawable.ratingbar_drawable);
		}
	}
	
	class ViewHolder {
		ImageView icon;
		ImageView IvLine1;
		ImageView IvLine2;
		TextView caption;
		TextView quantity;
		ProgressBar progressBar;
		TextView Line3;
		TextView Line4;
		TextView tvPractice;
		RatingBar ratingBar;
		View  framControl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(viewResourceId, null);

			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.caption);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.IvLine1 = (ImageView) convertView.findViewById(R.id.line1);
			holder.IvLine2 = (ImageView) convertView.findViewById(R.id.line2);
			holder.Line3 = (TextView) convertView.findViewById(R.id.line3);
			holder.Line4 = (TextView) convertView.findViewById(R.id.line4);
			holder.tvPractice = (TextView) convertView.findViewById(R.id.btn_practice);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
			holder.framControl = convertView.findViewById(R.id.fram_control);
			convertView.setTag(holder);
		}
		else 
			holder = (ViewHolder) convertView.getTag();
		
		
		if(ConfigExam.bNightMode){
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_night);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_night);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_night);
			Drawable drawable= context.getResources().getDrawable(R.drawable.btn_parctice_normal_night);              
			holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);			
			holder.progressBar.setBackgroundResource(R.drawable.progress_content_night);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress_night));
			
		}else {
			holder.IvLine1.setBackgroundResource(R.color.yj_linebg_light);
			holder.IvLine2.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line3.setBackgroundResource(R.color.yj_linebg_light);
			holder.Line4.setBackgroundResource(R.color.yj_linebg_light);
			Drawable drawable= context.getResources().getDrawable(R.drawable.btn_practice_normal);
			holder.tvPractice.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
			holder.progressBar.setBackgroundResource(R.drawable.bg_answer_progress);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.layer_list_bg_answer_progress));
			
		}
		if (mShowPractice) {
			holder.tvPractice.setVisibility(View.VISIBLE);
		} else {
			holder.tvPractice.setVisibility(View.INVISIBLE);
		}

		// The following element decides whether a deeper row is the last of its run; nextElement
		// stays null for the final row.
		final TreeElementInfo treeElement = treeElementList.get(position);
		TreeElementInfo nextElement = null;
		if(treeElementList.size()-1>position)
		{
			nextElement = treeElementList.get(position+1);
		}
		
		// These four checks run in order, and later ones override earlier ones. A row at site
		// level 1 shows Line3 when expanded and Line4 when collapsed. Any deeper row shows both
		// image lines and Line3, but a deeper collapsed row that is followed by a level 1 row, or
		// by nothing, hides line2 and switches to Line4.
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
		if (treeElement.SiteLevel != 1 && !treeElement.isExpanded()&& (nextElement==null||nextElement.SiteLevel==1)) {
			holder.IvLine1.setVisibility(View.VISIBLE);
			holder.IvLine2.setVisibility(View.INVISIBLE);
			holder.Line3.setVisibility(View.GONE);
			holder.Line4.setVisibility(View.VISIBLE);
		}
		holder.caption.setTextColor( context.getResources().getColor(tv_color));
		holder.quantity.setTextColor( context.getResources().getColor(tv_color));
		// A node with children gets an expand or fold image depending on whether it is open, with
		// separate images only for site level 1 and for all deeper levels. A leaf gets separate
		// images for level 1, level 2, and level 3 or deeper.
		if (treeElement.isHasChild()) {
			if (treeElement.isExpanded()) {
				if(treeElement.getSiteLevel()==1)
					holder.icon.setImageResource(img_expand_first);
				else
					holder.icon.setImageResource(img_expand_second);
	
			} else {
				if(treeElement.getSiteLevel()==1)
					holder.icon.setImageResource(img_collapse_first);
				else
					holder.icon.setImageResource(img_collapse_second);
			}
		} else {
			if(treeElement.getSiteLevel()==1)
				holder.icon.setImageResource(img_leaf_first);
			else if(treeElement.getSiteLevel()==2)
				holder.icon.setImageResource(img_leaf_second);
			else
				holder.icon.setImageResource(img_leaf_three);
		}
		// Every row, leaves too, gets listeners for its own node, so a recycled row does not keep
		// another node's. The listener takes the element's stored position, not the adapter
		// position, so setPosition must stay in sync after every expand or collapse.
		holder.icon.setOnClickListener(new TreeElementIconClickListener(
			context, treeElementList, this, treeElement.getPosition()));
		
		holder.framControl.setOnClickListener(new TreeElementIconClickListener(
				context, treeElementList, this, treeElement.getPosition()));
		int userTotalQuestions = treeElement.getUserTotalQuestions();
		int totalQuestions = treeElement.getTotalQuestions();
		String strQuantity = String.format(context.getString(R.string.tv_quantity), userTotalQuestions, totalQuestions);
        // Integer percentage of answered questions, with the divisor raised to at least 1 to avoid
        // dividing by zero: 7 of 20 gives 35, and 0 of 0 gives 0.
        holder.progressBar.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
		
		// The start count, expected in the range 0 to 100, becomes 0 to 5 stars; for example, 45
		// gives 3.
		int startCount = GetStars(treeElement.getStartCount());			
		holder.ratingBar.setRating( startCount);	
		holder.quantity.setText(strQuantity);
		holder.caption.setText(treeElement.getExamSiteName());
		
		// Starts a practice session for this node's subject and exam site, passing the node name
		// as the title. treeElement is captured as final, so each row's button uses its own node.
		holder.tvPractice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("SubjectID",treeElement.getSubjectId());
				bundle.putInt("ExamType", 3);
				bundle.putString("DisplayTitle",treeElement.getExamSiteName());
				bundle.putString("ParseMark", "SpecialExercisePaperResult");
				bundle.putInt("ExamSiteId", treeElement.getExamSiteId()); 
				IntentUtil.startDisplayPapersAcitvity(context,bundle);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Maps a score from 0 to 100 onto stars in bands of 20, each band including its upper bound:
	 * 20 gives 1, 21 gives 2 and 100 gives 5. Zero, negative values and anything above 100 all
	 * give 0.
	 */
	private int GetStars(int data)
	{
			int rating = 0;
			if (data == 0)
				rating = 0;
			else if (data > 0 && data <= 20)
				rating= 1;
			else if (data > 20 && data <= 40)
				rating= 2;
			else if (data > 40 && data <= 60)
				rating= 3;
			else if (data > 60 && data <= 80)
				rating= 4;
			else if (data > 80 && data <= 100)
				rating= 5;
			return rating;
	}
	
	/**
	 * Toggles the node at the given index of the flat list; an index past the end does nothing.
	 * Callers pass the node's stored position, which this method keeps equal to its list index.
	 */
	public void notifyExapanded(int position) {
		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				int i;
				// Collapsing removes the run of rows right after the node whose getLevel is deeper
				// than the node's, stopping at the first row at the same or a shallower level. For
				// example, collapsing row 2 at level 1, with rows 3 and 4 at level 2 and row 5 at
				// level 1, removes rows 3 and 4 and renumbers the old row 5 to 3.
				for (i = position + 1; i < treeElementList.size();) {
					if (element.getLevel() < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
						i++;
					} else
						break;
				}
				treeElementList.removeAll(temp);
				// Rows before the edit point keep their indices, so only the rows after it are
				// renumbered.
				for (i = position + 1; i < treeElementList.size(); i++)
					treeElementList.get(i).setPosition(i);
				notifyDataSetChanged();
				return;
			} else {
				TreeElementInfo obj = treeElementList.get(position);
				obj.setExpanded(true);
				int level = obj.getLevel();
				int i = position + 1;
				int j;
				int nextLevel = level + 1;
				// Expanding inserts only the direct children, each reset to collapsed at level +
				// 1, so deeper descendants appear only when those children are expanded in turn.
				// This lets collapse remove everything below a node by level alone. The cast
				// requires getChildList to return an ArrayList.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				for (j = 0; j < tempList.size(); j++) {
					TreeElementInfo element = tempList.get(j);
					element.setLevel(nextLevel);
					element.setExpanded(false);
					treeElementList.add(i + j, element);
				}
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}

				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each listener is bound to one stored position and reads the list at click time, so it works
	 * only while that position still indexes the same node in the shared list.
	 */
	public class TreeElementIconClickListener implements View.OnClickListener {
		private Context context;
		private List<TreeElementInfo> treeElementList;
		private ReportTreeViewAdapter treeViewAdapter;
		private int position;

		public TreeElementIconClickListener(Context mContext,
				List<TreeElementInfo> treeElementList,
				ReportTreeViewAdapter mTreeViewAdapter, int position) {
			this.context = mContext;
			this.treeElementList = treeElementList;
			this.treeViewAdapter = mTreeViewAdapter;
			this.position = position;
		}

		public void onClick(View v) {
			// A leaf only shows its name in a short toast; a node with children is expanded or
			// collapsed instead.
			if (treeElementList.get(position).isHasChild() == false)
				Toast.makeText(context, treeElementList.get(position).getExamSiteName(), Toast.LENGTH_SHORT).show();
			else 
				notifyExapanded(position);
			
		}

	}
	
}
