/*
 * Stand-in for the umeng social SDK's SHARE_MEDIA: the platforms the app shares to. toString gives
 * the lower-case name ("weixin", "weixin_circle", "qq", "qzone", "sina", "tencent"), which the
 * share popup's result listener compares.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
