/*
 * Static slots for the WeChat API, appid and gameid, plus settings setup.
 */
package com.dalrozo.vj.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class VjHelper {

	/** appid 校验成功后保存的应用信息 */
	public static IWXAPI wxApi;
	public static String appId;
	public static String gameId;

	public static void saveAppInfo(IWXAPI api, String appIdValue, String gameIdValue) {
		wxApi = api;
		appId = appIdValue;
		gameId = gameIdValue;
	}

	/** 请求数据前准备设置，并确保已有设备 id */
	public static void prepare(Context context) {
		SettingsUtil.init(context);
		// The result is discarded; the call is made so a device id is generated and stored now.
		SettingsUtil.getDeviceId();
	}
}
