/*
 * Checked exception that pairs a message with an int code, which HttpApi fills with the HTTP
 * status or 0.
 */
package com.dalrozo.vj.outside.android.xutils.exception;

/**
 * 网络请求失败：错误码（HTTP 状态码，连接失败时为 0）和说明
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
