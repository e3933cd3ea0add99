/*
 * Stand-in for the umeng social SDK's UMQQSsoHandler: the QQ sign-in handler, built with the QQ app
 * id and key.
 * Platform SHARE_MEDIA.QQ, request code 5657.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QQ, 5657);
	}
}
