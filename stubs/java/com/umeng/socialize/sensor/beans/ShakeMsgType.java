// Stand-in for the Umeng social SDK's shake-to-share message types.
package com.umeng.socialize.sensor.beans;

public enum ShakeMsgType {
	PLATFORM_SCRSHOT
}
