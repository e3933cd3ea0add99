/*
 * Stand-in for the umeng social SDK's TencentWBSsoHandler: the Tencent Weibo sign-in handler, added
 * to the config with no keys.
 * Platform SHARE_MEDIA.TENCENT, request code 5651.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(SHARE_MEDIA.TENCENT, 5651);
	}
}
