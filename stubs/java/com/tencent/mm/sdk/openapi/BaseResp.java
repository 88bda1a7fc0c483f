// Stand-in for the old WeChat SDK's BaseResp: WeChat's reply (0 success, -2 cancelled, -4 denied).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;
}
