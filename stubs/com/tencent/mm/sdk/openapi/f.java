/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name f): the handler of
 * what WeChat sends back to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface f {
	void onReq(a_2 req);

	void onResp(b resp);
}
