/*
 * Stand-in for the umeng analytics SDK's web-view helper (obfuscated name h). The lock-left pages
 * construct it with their activity, their WebView and a WebChromeClient; it hands that chrome
 * client to the view.
 */
package com.umeng.a;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class h {

	public h(Activity activity, WebView view, WebChromeClient chromeClient) {
		view.setWebChromeClient(chromeClient);
	}
}
