/*
 * Public-field record of one advertisement: id, title, deleted flag, link, intent type.
 */
package com.solvito.yijian.info;

public class AdInfo {
	public int adId;
	public String adTitle;
	public int isDel;
	public String adUrl;
	public int adIntentType;
}
