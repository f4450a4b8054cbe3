package com.solvito.yijian.util;

/**
 * Keeps the paper-taking screens that close together once a paper is submitted.
 */
public class ActivitySubmitPapersUtils extends ActivityLogoutUtils {
	/**
	 * This field and getInstance hide the parent's, so the two are distinct objects with distinct
	 * lists.
	 */
	private static ActivitySubmitPapersUtils instance;

	public static synchronized ActivitySubmitPapersUtils getInstance() {
		if (instance == null) {
			instance = new ActivitySubmitPapersUtils();
		}
		return instance;
	}
}
