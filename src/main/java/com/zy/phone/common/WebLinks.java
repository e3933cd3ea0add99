/*
 * Chooses where a link opens by comparing its host, ignoring case, with the host of the home
 * address.
 */
package com.zy.phone.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 带JS接口的网页里点开的链接：与本页最初网址同一站点的留在本页，站外链接交给系统打开
 */
public class WebLinks {

	public static void open(Activity activity, WebView view, String home, String url) {
		String host = Uri.parse(url).getHost();
		// A link without a host, such as a relative or javascript: URL, never matches and goes to
		// the system. If no app handles it, the click does nothing.
		if (host != null && host.equalsIgnoreCase(Uri.parse(home).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
