/*
 * Stand-in for the umeng social SDK's UMImage: a share image given by its address or by a drawable
 * resource id. It only records which one; nothing is loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}

	@Override
	public String toString() {
		return url != null ? "UMImage[" + url + "]" : "UMImage[res 0x" + Integer.toHexString(resId) + "]";
	}
}
