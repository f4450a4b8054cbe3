// Stand-in for the Umeng social SDK's shake sensor types: the listener interface and its button ids.
package com.umeng.socialize.sensor;

import android.hardware.SensorEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class UMSensor {
	public enum WhitchButton {
		BUTTON_CANCEL
	}

	public interface OnSensorListener {
		void onStart();

		void onActionComplete(SensorEvent event);

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);

		void onButtonClick(WhitchButton button);
	}
}
