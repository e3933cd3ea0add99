/*
 * Stand-in for the WeChat SDK's IWXAPI implementation: registers the app id in the log and reads
 * requests and responses from intent extras, with the keys listed in IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApiImpl implements IWXAPI {

	private static final String TAG = "IWXAPI";

	private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String KEY_TRANSACTION = "_wxapi_transaction";
	private static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_code";

	private static final int TYPE_SEND_AUTH = 1;
	private static final int TYPE_SEND_MESSAGE = 2;

	private String appId;

	WXApiImpl(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		Log.i(TAG, "registered app " + appId);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(KEY_COMMAND_TYPE)) {
			return false;
		}
		int type = intent.getIntExtra(KEY_COMMAND_TYPE, 0);
		String transaction = intent.getStringExtra(KEY_TRANSACTION);
		if (!intent.hasExtra(KEY_ERR_CODE)) {
			handler.onReq(new BaseReq() {
			});
			return true;
		}
		BaseResp resp;
		if (type == TYPE_SEND_AUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(KEY_AUTH_CODE);
			resp = auth;
		} else if (type == TYPE_SEND_MESSAGE) {
			resp = new SendMessageToWX.Resp();
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
		resp.transaction = transaction;
		Log.i(TAG, appId + " response type " + type + ", errCode " + resp.errCode);
		handler.onResp(resp);
		return true;
	}
}
