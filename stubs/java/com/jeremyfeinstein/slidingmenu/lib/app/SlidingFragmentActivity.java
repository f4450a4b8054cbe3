// Stand-in for the SlidingMenu library's SlidingFragmentActivity: the activity's content sits above a SlidingMenu holding the behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	/**
	 * Unlike the library, which throws IllegalStateException when no behind view is set, this stub
	 * just leaves the menu empty.
	 */
	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}
}
