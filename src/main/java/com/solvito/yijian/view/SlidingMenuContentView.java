/*
 * Shows one sliding-menu entry as a background image plus a name, both looked up in
 * MockBitmapManager by the info's type. The two-argument constructor inflates and fills it;
 * setmMockInfo refills it with new info.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.SlidingMenuContentInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MockBitmapManager;

public class SlidingMenuContentView extends LinearLayout {

	private Context mContex;
	private SlidingMenuContentInfo mMockInfo;
	private CheckedTextView mCheckedTextView;
	private TextView mTvName;

	public SlidingMenuContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenuContentView(Context context) {
		super(context);
	}

	public SlidingMenuContentView(Context context, SlidingMenuContentInfo info) {
		super(context);
		this.mMockInfo = info;
		this.mContex = context;
		initView();
	}

	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContex).inflate(
				R.layout.adapter_slidingmenu_content_item, null);
		addView(view);
		// Looked up on this view, which works because the inflated row is its only child.
		mCheckedTextView = (CheckedTextView) findViewById(R.id.adapter_slidingmenu_item);
		mTvName = (TextView) findViewById(R.id.adapter_slidingmenu_name);
		setUI();
	}

	public SlidingMenuContentInfo getmMockInfo() {
		return mMockInfo;
	}

	public void setmMockInfo(SlidingMenuContentInfo mMockInfo) {
		this.mMockInfo = mMockInfo;
		setUI();
	}

	private void setUI() {

		int type = mMockInfo.getType();

		if (ConfigExam.bNightMode) {
			// Night mode selects the night drawable by adding 100 to the type, so type 3 looks up
			// 103; the name lookup below still uses the unshifted type.
			type += 100;
			mTvName.setTextColor(getResources().getColor(R.color.yj_gray_four));
		} else {
			mTvName.setTextColor(getResources().getColor(R.color.yj_black_four));
		}

		int resId = MockBitmapManager.getInstance().getNorma1Drawable(type);
		mCheckedTextView.setBackgroundResource(resId);
		// 类型7(夜间为107)的背景是帧动画
		if (type == 7 || type == 107) {
			// A frame animation set as a background does not run until start is called.
			AnimationDrawable draw = (AnimationDrawable) mCheckedTextView
					.getBackground();
			draw.start();
		}

		mTvName.setText(MockBitmapManager.getInstance().getString(
				mMockInfo.getType()));
	}
}
