// Stand-in for the Umeng screenshot SDK's adapter for an app's own screens.
package com.umeng.scrshot.adapter;

import android.app.Activity;

public class UMAppAdapter {
	public UMAppAdapter(Activity activity) {
	}
}
