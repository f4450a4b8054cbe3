// Stand-in for the Umeng update SDK: every check reports the status set in the system property umeng.update.status
// (default 1, "no update") to the listener, after the caller's code has run.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	/**
	 * Ignored; Umeng's agent then checks over Wi-Fi only.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(Integer.getInteger("umeng.update.status", 1), null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
