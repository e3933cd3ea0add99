/*
 * JavaScript bridge between the earnings page and native code. share forwards the page's request
 * as a Handler message, because bridge methods run off the UI thread. After a successful post,
 * SharePostListener calls ajaxShare, which runs the page's ajaxShare function. browse opens
 * BrowseActivity with the page's JSON as the "data" extra.
 */
package com.zy.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页调用的接口（绑定名 "android"）：网页请求分享时把分享内容交给 Handler，
 * 分享成功后回调网页的 ajaxShare；网页也可打开浏览页 BrowseActivity
 */
public class ProfitIntetface {
	private Activity activity;
	private WebView webView;
	private Handler handler;

	public ProfitIntetface(Activity activity, WebView webView, Handler handler) {
		this.activity = activity;
		this.webView = webView;
		this.handler = handler;
	}

	/**
	 * 网页打开浏览页
	 * 
	 * @param json
	 *            浏览内容（pageUrl、pageId、shareList）
	 */
	@JavascriptInterface
	public void browse(String json) {
		activity.startActivity(new Intent(activity, BrowseActivity.class).putExtra("data", json));
	}

	/**
	 * 网页请求分享
	 * 
	 * @param type
	 *            平台（LockUrl.WEIXIN、LockUrl.QQ 等）
	 * @param json
	 *            分享内容
	 */
	@JavascriptInterface
	public void share(int type, String json) {
		// type becomes msg.what and json becomes msg.obj.
		handler.obtainMessage(type, json).sendToTarget();
	}

	/**
	 * 分享成功，通知网页
	 * 
	 * @param id
	 *            分享内容的id
	 */
	public void ajaxShare(final String id) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				// For id "7" this loads javascript:ajaxShare('7'). The post moves the call onto
				// the WebView's thread.
				webView.loadUrl("javascript:ajaxShare('" + id + "')");
			}
		});
	}
}
