/*
 * Stand-in for the umeng social SDK's service configuration (what UMSocialService.getConfig() returns). It
 * keeps the SSO handlers, one per platform, for the whole process: setSsoHandler(handler) adds one
 * (replacing the earlier handler of its platform), getSsoHandler(requestCode) finds the handler
 * answering that request code, or null.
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

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
