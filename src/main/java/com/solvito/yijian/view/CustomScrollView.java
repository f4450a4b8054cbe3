package com.solvito.yijian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that takes over a gesture only while it stays mostly vertical, so horizontal swipes
 * can reach a parent such as a pager.
 */
public class CustomScrollView extends ScrollView {
	// 手势监听
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector;

	// 是否可以滚动
	private boolean canScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化手势监听，用于捕获事件
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	@Override
	// 拦截处理事件
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		// ACTION_UP (or ACTION_CANCEL, when a parent takes the gesture over) re-arms scrolling for
		// the next gesture. Once a gesture has turned horizontal, it stays blocked until it ends.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			canScroll = true;
		}
		// 是否可以滚动
		if (super.onInterceptTouchEvent(ev)) {
			if (mGestureDetector.onTouchEvent(ev)) {
				res = true;
			}
		}
		return res;
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		/**
		 * distanceX：X方向移动的距离 distanceY：Y方向移动的距离
		 * 纵向移动不小于横向移动时才可以滚动
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (canScroll) {
				// Equal movement counts as vertical. For example, dx=5 and dy=5 keeps scrolling
				// on, while dx=6 and dy=5 turns it off.
				canScroll = (Math.abs(distanceY) >= Math.abs(distanceX));
			}
			return canScroll;
		}
	}

}
