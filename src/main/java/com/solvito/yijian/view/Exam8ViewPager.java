/*
 * ViewPager whose two touch handlers catch an IllegalArgumentException thrown by the base class
 * and report the event as not handled.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Exam8ViewPager extends ViewPager {

	public Exam8ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Exam8ViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		try {
			res = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Failures in interception are logged, while onTouchEvent below swallows them without
			// a trace.
			e.printStackTrace();
			res= false;
		}
		return res;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		try{
			res=super.onTouchEvent(ev);
		}catch(IllegalArgumentException e){
			res = false;
		}
		return res;
	}

}
