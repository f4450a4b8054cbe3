// Stand-in for the SlidingMenu library's SlidingMenu: a menu view lies behind the content view, which moves aside to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private boolean mSlidingEnabled = true;
	private boolean mShowing;
	private boolean mDragging;
	private float mDownX, mDownY, mLastX;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mAbove.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/**
	 * The library also has LEFT_RIGHT (2) for menus on both sides; this stub has no second menu,
	 * and any mode other than LEFT acts as RIGHT.
	 */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		requestLayout();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		// only full-screen dragging exists here
	}

	public void setShadowWidthRes(int resID) {
		mShadowWidth = getResources().getDimensionPixelSize(resID);
		invalidate();
	}

	public void setShadowDrawable(int resID) {
		mShadow = getResources().getDrawable(resID);
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	public void toggle() {
		setShowing(!mShowing);
	}

	/**
	 * The content jumps to its end offset at once, and the listener fires right away, unlike the
	 * library, which animates the slide and calls the listener when it ends.
	 */
	private void setShowing(boolean show) {
		boolean changed = show != mShowing;
		mShowing = show;
		mDragging = false;
		setOffset(show ? (mMode == LEFT ? mBehind.getWidth() : -mBehind.getWidth()) : 0);
		if (changed && show && mOpenedListener != null) {
			mOpenedListener.onOpened();
		} else if (changed && !show && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	private void setOffset(float x) {
		mAbove.setTranslationX(x);
		mBehind.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, bw = mBehind.getMeasuredWidth(), x = mMode == LEFT ? 0 : w - bw;
		mAbove.layout(0, 0, w, b - t);
		mBehind.layout(x, 0, x + bw, b - t);
		if (!mDragging) {
			setOffset(mShowing ? (mMode == LEFT ? bw : -bw) : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mAbove.getTranslationX();
		if (mShadow != null && x != 0) {
			int left = x > 0 ? (int) x - mShadowWidth : getWidth() + (int) x;
			mShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadow.draw(canvas);
		}
	}

	private boolean onAbove(float x) {
		float t = mAbove.getTranslationX();
		return x >= t && x < getWidth() + t;
	}

	private boolean canScroll(View v, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				int cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
				if (c.getVisibility() == VISIBLE && cx >= 0 && cx < c.getWidth() && cy >= 0
						&& cy < c.getHeight() && canScroll(c, dx, cx, cy)) {
					return true;
				}
			}
		}
		return v.canScrollHorizontally(-dx);
	}

	private void checkDrag(MotionEvent e) {
		float dx = e.getX() - mDownX;
		boolean opening = mMode == LEFT ? dx > 0 : dx < 0;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)
				&& (mShowing ? !opening : opening && !canScroll(mAbove, (int) dx, (int) mDownX, (int) mDownY))) {
			mDragging = true;
			mLastX = e.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = e.getX();
			mDownY = e.getY();
			mDragging = false;
			return mShowing && onAbove(mDownX);
		}
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			checkDrag(e);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = e.getX();
			mDownY = e.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDrag(e);
			}
			if (mDragging) {
				int bw = mBehind.getWidth();
				float x = mAbove.getTranslationX() + e.getX() - mLastX;
				setOffset(mMode == LEFT ? Math.max(0, Math.min(bw, x)) : Math.max(-bw, Math.min(0, x)));
				mLastX = e.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				setShowing((mMode == LEFT) == (e.getX() > mDownX));
			} else if (mShowing && onAbove(e.getX())) {
				showContent();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setShowing(mShowing);
			break;
		}
		return true;
	}
}
