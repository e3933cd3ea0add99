/*
 * Stand-in for the umeng social SDK's UMSocialService. setShareMedia(content) sets the share content for
 * the content's platform (replacing what was set before for it). postShare and directShare post to a
 * platform:
 * the listener gets onStart, then onComplete(platform, 200, entity) when content is set for that
 * platform (the post is written to the log, tag "UMSocialService"), or onComplete(platform, 40000,
 * entity) when none is. Nothing leaves the device. getConfig() gives the SSO configuration.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	/** Status passed to onComplete when no content is set for the platform. */
	private static final int NO_CONTENT = 40000;

	private final SocializeEntity entity;

	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public synchronized void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		post(activity, platform, listener);
	}

	public void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		post(activity, platform, listener);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	private void post(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content;
		synchronized (this) {
			content = contents.get(platform);
		}
		if (content == null) {
			Log.i(TAG, "no content for " + platform + ", nothing posted");
			listener.onComplete(platform, NO_CONTENT, entity);
		} else {
			Log.i(TAG, "posted to " + platform + " from " + activity.getClass().getName() + ": " + content);
			listener.onComplete(platform, 200, entity);
		}
	}
}
