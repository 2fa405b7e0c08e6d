/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a request with its type and
 * transaction.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
