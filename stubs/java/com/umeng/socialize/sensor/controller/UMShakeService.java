// Stand-in for the Umeng social SDK's shake-to-share service: registering listens to the platform's
// accelerometer for the activity and unregistering stops it; a shake (a strong jolt, at most one per
// interval) is reported to the listener's onActionComplete. No screenshot or share panel follows.
package com.umeng.socialize.sensor.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.beans.ShakeMsgType;

public class UMShakeService {
	private final Map<Activity, SensorEventListener> mListeners = new HashMap<Activity, SensorEventListener>();

	public void setShareContent(String content) {
	}

	public void setShakeMsgType(ShakeMsgType type) {
	}

	/**
	 * The adapter, withSound and platforms are ignored; no sound plays, unlike the Umeng service
	 * when withSound is set.
	 */
	public void registerShakeListender(Activity activity, UMAppAdapter adapter, final int interval, boolean withSound,
			List<SHARE_MEDIA> platforms, final UMSensor.OnSensorListener listener) {
		unregisterShakeListener(activity);
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		SensorEventListener shake = new SensorEventListener() {
			long last;

			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0], y = event.values[1], z = event.values[2];
				if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH
						&& System.currentTimeMillis() - last > interval) {
					last = System.currentTimeMillis();
					listener.onActionComplete(event);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		manager.registerListener(shake, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mListeners.put(activity, shake);
	}

	public void unregisterShakeListener(Activity activity) {
		SensorEventListener shake = mListeners.remove(activity);
		if (shake != null)
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shake);
	}
}
