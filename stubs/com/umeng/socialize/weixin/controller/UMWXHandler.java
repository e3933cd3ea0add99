/*
 * Stand-in for the umeng social SDK's UMWXHandler: the WeChat sign-in handler, built with the
 * WeChat app id and secret. It is the WeChat friends handler (SHARE_MEDIA.WEIXIN, request code
 * 5659) until setToCircle(true) makes it the WeChat circle one (SHARE_MEDIA.WEIXIN_CIRCLE, 5660);
 * addToSocialSDK() adds it to the shared config.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN, 5659);
	}

	public void setToCircle(boolean circle) {
		if (circle) {
			setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, 5660);
		}
	}
}
