/*
 * Stand-in for the umeng social SDK's SinaSsoHandler: the Sina Weibo sign-in handler, added to the
 * config with no keys.
 * Platform SHARE_MEDIA.SINA, request code 5650.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(SHARE_MEDIA.SINA, 5650);
	}
}
