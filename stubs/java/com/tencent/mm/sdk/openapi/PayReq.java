// Stand-in for the old WeChat SDK's pay request.
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
