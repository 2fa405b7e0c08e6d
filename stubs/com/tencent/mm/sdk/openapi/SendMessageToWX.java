/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): Req is the request that sends a
 * message to WeChat, with the message and the scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int TYPE = 2;
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
