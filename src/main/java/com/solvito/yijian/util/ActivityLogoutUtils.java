/*
 * Keeps one process-wide list of open activities. putActivity adds to it and remove takes from it,
 * so that finishAll can close them all at once. getInstance creates the single instance lazily.
 * putActivity, remove and the copy step in finishAll all synchronize on that instance.
 */
package com.solvito.yijian.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens that must close together on logout.
 */
public class ActivityLogoutUtils {
	private static ActivityLogoutUtils instance;
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	/**
	 * Protected, so a subclass can make its own instance, which holds a separate list.
	 */
	protected ActivityLogoutUtils() {
	}

	public static synchronized ActivityLogoutUtils getInstance() {
		if (instance == null) {
			instance = new ActivityLogoutUtils();
		}
		return instance;
	}

	public synchronized void putActivity(Activity activity) {
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public synchronized void remove(Activity activity) {
		mActivityList.remove(activity);
	}

	public void finishAll() {
		List<Activity> list;
		synchronized (this) {
			// The list is copied and cleared under the lock, and the activities are finished
			// outside it. This keeps the lock free if finishing makes an activity call remove.
			list = new ArrayList<Activity>(mActivityList);
			mActivityList.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
