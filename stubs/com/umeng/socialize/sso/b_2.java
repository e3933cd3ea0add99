/*
 * Stand-in for an SSO handler of the umeng social SDK (obfuscated name b_2): the second handler
 * built with the QQ app id and key; taken here as the QZone one.
 * Platform SHARE_MEDIA.QZONE, request code 5658.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class b_2 extends UMSsoHandler {

	public b_2(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE, 5658);
	}
}
