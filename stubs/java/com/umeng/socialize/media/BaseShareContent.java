// Stand-in for the Umeng social SDK's per-platform share content base class; values are not kept.
package com.umeng.socialize.media;

public class BaseShareContent {
	public void setShareContent(String content) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
