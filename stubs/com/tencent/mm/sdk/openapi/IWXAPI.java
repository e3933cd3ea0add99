/*
 * Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory). registerApp records the app id.
 * handleIntent reads a request or response from the intent's extras and hands it to the handler;
 * the extras are this stand-in's own:
 *   "_wxapi_command_type"       int, 1 = sign-in (SendAuth), 2 = share (SendMessageToWX); required
 *   "_wxapi_baseresp_errcode"   int, BaseResp.errCode; when present the intent is a response
 *                               (onResp), when absent a request (onReq)
 *   "_wxapi_transaction"        String, the transaction of the request or response
 *   "_wxapi_sendauth_resp_code" String, SendAuth.Resp.code
 * It returns false, calling nothing, when the intent has no command type or a response has a type
 * other than 1 or 2.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
