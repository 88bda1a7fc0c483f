// Stand-in for the old WeChat SDK's SendMessageToWX: a share to a chat (scene 0) or the timeline (1).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}

	public static class Resp extends BaseResp {
	}
}
