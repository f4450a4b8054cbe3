/*
 * Draws one entry in the left exam-type list as its exam name. A selected entry gets a plain
 * background and white text, any other entry a selector background and gray text. The
 * three-argument constructor inflates and fills it; setmExamTypeInfo swaps the data and the
 * selection flag together.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;

public class SlidingMenuLeftView extends LinearLayout {

	private Context mContex;
	private SlidingMenuEaxmListInfo mExamTypeInfo;
	private boolean misSelect;
	private TextView mTextView;
	/**
	 * Kept so setUI can change the inflated row's background rather than the wrapper's.
	 */
	private View view;
	public SlidingMenuLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenuLeftView(Context context) {
		super(context);
	}

	public SlidingMenuLeftView(Context context, SlidingMenuEaxmListInfo info,
			boolean isSelect) {
		super(context);
		this.mContex = context;
		this.mExamTypeInfo = info;
		this.misSelect = isSelect;
		initView();
	}

	private void initView() {
		removeAllViews();
		view=LayoutInflater.from(
				mContex).inflate(R.layout.adapter_slidingmenu_list, null);
		addView(view);
		mTextView = (TextView) findViewById(R.id.adapter_slidingmenu_list);
		setUI();
	}

	public SlidingMenuEaxmListInfo getmExamTypeInfo() {
		return mExamTypeInfo;
	}

	public void setmExamTypeInfo(SlidingMenuEaxmListInfo info, boolean isSelect) {
		this.mExamTypeInfo = info;
		this.misSelect = isSelect;
		setUI();
	}

	private void setUI() {
		// With null info, neither the colors nor the text change.
		if (mExamTypeInfo != null) {
			if (!misSelect) {
				view.setBackgroundResource(R.drawable.selector_sliding_list_item);
				mTextView.setTextColor(getResources().getColor(R.color.yj_gray_four));
			} else {
				view.setBackgroundResource(R.drawable.left_list_item_nor);
				mTextView.setTextColor(getResources().getColor(R.color.yj_white_four));
			}
			mTextView.setText(mExamTypeInfo.getExamName());
		}
	}

}
