/*
 * Stand-in for an SSO handler of the umeng social SDK (obfuscated name o): the QQ handler, built
 * with the QQ app id and key.
 * Platform SHARE_MEDIA.QQ, request code 5657.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class o extends UMSsoHandler {

	public o(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QQ, 5657);
	}
}
