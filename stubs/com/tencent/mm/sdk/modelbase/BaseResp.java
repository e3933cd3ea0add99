/*
 * Stand-in for the WeChat SDK's BaseResp: a response WeChat hands back to the app
 * (IWXAPIEventHandler.onResp), with its error code (ErrCode) and transaction.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
