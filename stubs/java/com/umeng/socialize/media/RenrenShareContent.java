// Stand-in for the Umeng social SDK's Renren share content.
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {
	public void setAppWebSite(String url) {
	}
}
