/*
 * A lazily created, process-wide singleton holding the WeChat auth response, its code, a token and
 * a login flag. A value set by one component can be read by another.
 */
package com.zy.phone.zylock;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Values kept in memory between the WeChat callback and the activities.
 */
public class CacheUtils {

	private static CacheUtils instance;

	private String weixinCode;
	/**
	 * false until setLoginFlag is called.
	 */
	private boolean loginFlag;
	private String token;
	private SendAuth.Resp resp;

	private CacheUtils() {
	}

	/**
	 * synchronized so two threads cannot create two instances; access to the fields is not
	 * synchronized.
	 */
	public static synchronized CacheUtils getInstance() {
		if (instance == null) {
			instance = new CacheUtils();
		}
		return instance;
	}

	public String getWeixinCode() {
		return weixinCode;
	}

	public void setWeixinCode(String weixinCode) {
		this.weixinCode = weixinCode;
	}

	public boolean isLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setResp(SendAuth.Resp resp) {
		this.resp = resp;
	}
}
