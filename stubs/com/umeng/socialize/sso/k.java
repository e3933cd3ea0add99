/*
 * Stand-in for an SSO handler of the umeng social SDK (obfuscated name k): the first handler
 * d.registerSsoListeners adds to the config with no keys; taken here as the Sina Weibo one.
 * Platform SHARE_MEDIA.SINA, request code 5650.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class k extends UMSsoHandler {

	public k() {
		super(SHARE_MEDIA.SINA, 5650);
	}
}
