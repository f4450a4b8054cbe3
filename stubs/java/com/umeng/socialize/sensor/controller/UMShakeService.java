// Stand-in for the Umeng social SDK's shake-to-share service: no sensor is watched, so its listener never fires.
package com.umeng.socialize.sensor.controller;

import java.util.List;

import android.app.Activity;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.beans.ShakeMsgType;

public class UMShakeService {
	public void setShareContent(String content) {
	}

	public void setShakeMsgType(ShakeMsgType type) {
	}

	public void registerShakeListender(Activity activity, UMAppAdapter adapter, int interval, boolean withSound,
			List<SHARE_MEDIA> platforms, UMSensor.OnSensorListener listener) {
	}

	public void unregisterShakeListener(Activity activity) {
	}
}
