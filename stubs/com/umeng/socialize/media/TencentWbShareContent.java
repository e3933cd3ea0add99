/*
 * Stand-in for the umeng social SDK's TencentWbShareContent: share content for SHARE_MEDIA.TENCENT.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWbShareContent extends BaseShareContent {

	public TencentWbShareContent() {
		super(SHARE_MEDIA.TENCENT);
	}
}
