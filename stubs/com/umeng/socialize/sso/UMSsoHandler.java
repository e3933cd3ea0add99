/*
 * Stand-in for the umeng social SDK's UMSsoHandler: the sign-in (SSO) handler of one platform. Each
 * handler answers one request code of its own (Sina 5650, Tencent Weibo 5651, QQ 5657, QZone 5658,
 * WeChat 5659, WeChat circle 5660); addToSocialSDK() adds it to the shared SocializeConfig, where an
 * activity's onActivityResult finds it by that code. authorizeCallBack only writes the result to the log,
 * since no sign-in activity is ever started.
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private SHARE_MEDIA platform;
	private int requestCode;

	protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
		setPlatform(platform, requestCode);
	}

	protected final void setPlatform(SHARE_MEDIA platform, int requestCode) {
		this.platform = platform;
		this.requestCode = requestCode;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", platform + " authorize result: request " + requestCode + ", result " + resultCode);
	}
}
