/*
 * A single-method callback that receives an int page position.
 */
package com.solvito.yijian.listener;

public interface OnPagePosition {
	void onPagePosition(int pagePosition);
}
