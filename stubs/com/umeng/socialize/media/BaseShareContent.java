/*
 * Stand-in for the umeng social SDK's base share content: title setTitle(String), text
 * setShareContent(String), link setTargetUrl(String) and image setShareMedia(UMediaObject). Each
 * subclass belongs to one platform (getTargetPlatform), which is where UMSocialService.setShareMedia
 * files it.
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTargetUrl(String url) {
		this.url = url;
	}

	public void setShareMedia(UMediaObject media) {
		this.media = media;
	}

	@Override
	public String toString() {
		return platform + " title=" + title + " text=" + text + " url=" + url + " image=" + media;
	}
}
