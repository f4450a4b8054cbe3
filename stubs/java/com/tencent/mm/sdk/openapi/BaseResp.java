// Stand-in for the old WeChat SDK's answer: errCode 0 is success, -2 cancelled by the user.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
}
