/*
 * Shows a short toast when a connectivity-change broadcast arrives and Utils.isNetConnected
 * reports no connection, and ignores other actions and reconnects.
 */
package com.solvito.yijian.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.solvito.yijian.util.Utils;

/**
 * Tells the user when the network connection is lost.
 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& !Utils.isNetConnected(context)) {
			Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
