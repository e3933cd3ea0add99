/*
 * Stand-in for the umeng analytics SDK's MobclickAgentJSInterface, its web-view helper. The lock-left
 * pages construct it with their activity, their WebView and a WebChromeClient; it hands that chrome
 * client to the view.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView view, WebChromeClient chromeClient) {
		view.setWebChromeClient(chromeClient);
	}
}
