/*
 * Stand-in for the umeng social SDK's WeChat callback activity base (obfuscated name a_2): an
 * Activity that receives the WeChat SDK's requests and responses (IWXAPIEventHandler).
 * WXEntryActivity extends it and supplies onReq/onResp.
 */
package com.umeng.socialize.weixin.c;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public abstract class a_2 extends Activity implements IWXAPIEventHandler {
}
