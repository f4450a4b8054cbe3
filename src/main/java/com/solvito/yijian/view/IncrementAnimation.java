package com.solvito.yijian.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A frame-stepped animation: the subclass posts message 1000 for each frame, doAnimation()
 * runs it, and incrementAnimation() moves the position by velocity (units per second) times the
 * time since the last frame.
 */
abstract class IncrementAnimation {
	/**
	 * The message number the subclass posts; handleMessage ignores any other.
	 */
	static final int MSG_ANIMATE = 1000;
	long mAnimationLastTime;
	float mAnimatedVelocity;
	float mAnimationPosition;
	long mCurrentAnimationTime;
	boolean mAnimating;

	/**
	 * A Handler made without a Looper binds to the thread that creates this object. It must be
	 * created on a thread that has one, and frames run on that thread.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ANIMATE) {
				doAnimation();
			}
		}
	};

	void incrementAnimation() {
		long now = SystemClock.uptimeMillis();
		// mAnimationLastTime must be set to the start time before the first frame. E.g. velocity
		// 600 with 16 ms since the last frame moves the position by 9.6; a negative velocity moves
		// it back.
		mAnimationPosition += mAnimatedVelocity * (now - mAnimationLastTime) / 1000.0f;
		mAnimationLastTime = now;
	}

	protected abstract void doAnimation();

	protected abstract void moveView(float position);
}
