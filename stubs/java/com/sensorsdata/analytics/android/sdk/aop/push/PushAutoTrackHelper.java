// Stand-in for the Sensors Analytics SDK's push auto-tracking: nothing is tracked.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
	public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}
}
