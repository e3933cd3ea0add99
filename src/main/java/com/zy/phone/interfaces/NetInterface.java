/*
 * Declares the single call that sends a key=value form field to the server and returns its reply.
 */
package com.zy.phone.interfaces;

public interface NetInterface {
	/**
	 * Posts the form field key=value to the app server (LockUrl.INTRANET_URL) and returns the reply
	 * text. Every request goes through here, not only sign-in.
	 */
	public String getLoginData(String key, String value) throws Exception;
}
