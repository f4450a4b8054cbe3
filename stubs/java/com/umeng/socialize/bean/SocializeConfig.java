// Stand-in for the Umeng social SDK's share configuration: settings are ignored and there are no SSO handlers.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void supportQQPlatform(Activity activity, String appId, String targetUrl) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
