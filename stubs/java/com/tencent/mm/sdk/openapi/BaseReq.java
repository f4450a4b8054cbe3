// Stand-in for the old WeChat SDK's request base.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
