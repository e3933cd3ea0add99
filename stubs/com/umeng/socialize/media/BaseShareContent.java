/*
 * Stand-in for the umeng social SDK's base share content: title a(String), text d(String), link
 * b(String) and image a(UMediaObject). Each subclass belongs to one platform (getTargetPlatform),
 * which is where UMSocialService.a(content) files it.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

	private final SHARE_MEDIA platform;
	private String title;
	private String text;
	private String url;
	private UMediaObject media;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public final SHARE_MEDIA getTargetPlatform() {
		return platform;
	}

	public void a(String title) {
		this.title = title;
	}

	public void d(String text) {
		this.text = text;
	}

	public void b(String url) {
		this.url = url;
	}

	public void a(UMediaObject media) {
		this.media = media;
	}

	@Override
	public String toString() {
		return platform + " title=" + title + " text=" + text + " url=" + url + " image=" + media;
	}
}
