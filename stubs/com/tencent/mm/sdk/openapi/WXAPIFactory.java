/*
 * Stand-in for the WeChat SDK's WXAPIFactory: createWXAPI gives an IWXAPI for the app id (see
 * IWXAPI for what it does).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(appId);
	}
}
