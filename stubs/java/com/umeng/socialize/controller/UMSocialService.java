// Stand-in for the Umeng social SDK's share service: content is accepted and the share panel never opens.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareMedia(Object media) {
	}

	public void setShareContent(String content) {
	}

	public void openShare(Activity activity, boolean forceDirect) {
	}
}
