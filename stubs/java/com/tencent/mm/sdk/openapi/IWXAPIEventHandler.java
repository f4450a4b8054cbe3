// Stand-in for the old WeChat SDK's callback of the app's wxapi entry screens.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
