/*
 * Stand-in for the umeng social SDK's QZoneSsoHandler: the QZone sign-in handler, built with the QQ
 * app id and key.
 * Platform SHARE_MEDIA.QZONE, request code 5658.
 */
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE, 5658);
	}
}
