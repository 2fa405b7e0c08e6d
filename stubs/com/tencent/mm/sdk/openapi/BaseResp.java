/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a response with its error code.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** The error codes: 0 ok, -2 cancelled, -3 sending failed, -4 denied. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
