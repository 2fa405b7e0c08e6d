/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception): the failure of an HTTP request, with the
 * HTTP status code when the server answered (0 when the request failed before an answer).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
