// Stand-in for the Umeng social SDK's list of share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE, WEIXIN, SINA, TENCENT, QQ, QZONE, RENREN, DOUBAN, EMAIL, GOOGLEPLUS, GENERIC
}
