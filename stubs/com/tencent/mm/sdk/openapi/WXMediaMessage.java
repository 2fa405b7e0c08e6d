/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a message to share, with its
 * title, description, thumbnail bytes and shared object.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
