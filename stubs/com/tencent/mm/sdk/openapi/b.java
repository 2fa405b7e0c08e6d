/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name b): a response.
 * The field a is its error code: 0 ok, -2 cancelled, -3 sending failed, -4 denied.
 */
package com.tencent.mm.sdk.openapi;

public class b {
	public static final int ERR_OK = 0;
	public int a;
}
