/*
 * Creates one shared WeChat API client when the process starts, registers the app id with it, and
 * keeps it in the static api field, which stays null until this onCreate has run.
 */
package com.zy.phone.app;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册app到wechat
 * **/
public class LockApplication extends Application {
	
	
	public static IWXAPI api;

	@Override
	public void onCreate() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
