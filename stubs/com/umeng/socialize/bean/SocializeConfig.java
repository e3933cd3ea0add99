/*
 * Stand-in for the umeng social SDK's service configuration (what UMSocialService.c() returns). It
 * keeps the SSO handlers, one per platform, for the whole process: a(handler) adds one (replacing
 * the earlier handler of its platform), a(requestCode) finds the handler answering that request
 * code, or null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {

	private static final SocializeConfig SHARED = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	private SocializeConfig() {
	}

	public static SocializeConfig getSocializeConfig() {
		return SHARED;
	}

	public synchronized void a(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized UMSsoHandler a(int requestCode) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
