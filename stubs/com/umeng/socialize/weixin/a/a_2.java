/*
 * Stand-in for the umeng social SDK's WeChat SSO handler (obfuscated name a_2), built with the
 * WeChat app id and secret. It is the WeChat friends handler (SHARE_MEDIA.WEIXIN, request code
 * 5659) until d(true) marks it as the WeChat circle one (SHARE_MEDIA.WEIXIN_CIRCLE, 5660); i() adds
 * it to the shared config.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

	public a_2(Context context, String appId, String appSecret) {
		super(SHARE_MEDIA.WEIXIN, 5659);
	}

	public void d(boolean circle) {
		if (circle) {
			setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, 5660);
		} else {
			setPlatform(SHARE_MEDIA.WEIXIN, 5659);
		}
	}
}
