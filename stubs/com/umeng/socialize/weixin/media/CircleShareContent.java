/*
 * Stand-in for the umeng social SDK's CircleShareContent: share content for SHARE_MEDIA.WEIXIN_CIRCLE.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent() {
		super(SHARE_MEDIA.WEIXIN_CIRCLE);
	}
}
