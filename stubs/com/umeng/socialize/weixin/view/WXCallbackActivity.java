/*
 * Stand-in for the umeng social SDK's WXCallbackActivity: the WeChat callback activity base, an
 * Activity that receives the WeChat SDK's requests and responses (IWXAPIEventHandler).
 * WXEntryActivity extends it and supplies onReq/onResp.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
}
