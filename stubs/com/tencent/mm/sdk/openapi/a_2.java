/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, obfuscated name a_2): a request.
 * a() is its type; the field a is its transaction.
 */
package com.tencent.mm.sdk.openapi;

public abstract class a_2 {
	public String a;

	public abstract int a();
}
