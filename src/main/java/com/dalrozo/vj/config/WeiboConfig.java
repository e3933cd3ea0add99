/*
 * Process-wide static Weibo key, secret and redirect URL, empty until assigned.
 */
package com.dalrozo.vj.config;

/**
 * 新浪微博的配置，由 IVJAPI 在三项都设置时写入
 */
public class WeiboConfig {

	public static String weiboAppKey = "";
	public static String weiboAppSecret = "";
	public static String weiboRedirectUrl = "";
}
