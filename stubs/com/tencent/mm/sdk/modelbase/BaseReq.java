/*
 * Stand-in for the WeChat SDK's BaseReq: a request WeChat hands to the app (IWXAPIEventHandler.onReq),
 * with its transaction and command type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
