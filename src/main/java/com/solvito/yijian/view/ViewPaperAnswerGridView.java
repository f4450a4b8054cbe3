package com.solvito.yijian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows at full height, for use inside a ScrollView.
 */
public class ViewPaperAnswerGridView extends GridView {

	public ViewPaperAnswerGridView(Context context) {
		super(context);
	}

	public ViewPaperAnswerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPaperAnswerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 bits hold. AT_MOST with it
		// makes the grid measure every row and take their full height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
