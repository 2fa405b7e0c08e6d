/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name j): the request
 * that sends a message to WeChat; b is the message, c the scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class j extends a_2 {
	public static final int TYPE = 2;
	public WXMediaMessage b;
	public int c;

	@Override
	public int a() {
		return TYPE;
	}
}
