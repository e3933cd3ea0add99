/*
 * Stand-in for the umeng social SDK's SocializeListeners: holds SnsPostListener, the callback of a
 * post (onStart, then onComplete with the platform, a status code — 200 on success — and the
 * service's entity).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	private SocializeListeners() {
	}

	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
