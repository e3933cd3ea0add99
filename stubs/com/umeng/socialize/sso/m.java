/*
 * Stand-in for an SSO handler of the umeng social SDK (obfuscated name m): the second keyless
 * handler d.registerSsoListeners adds; taken here as the Tencent Weibo one.
 * Platform SHARE_MEDIA.TENCENT, request code 5651.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class m extends UMSsoHandler {

	public m() {
		super(SHARE_MEDIA.TENCENT, 5651);
	}
}
