/*
 * Adds a ProgressBar as a child of the WebView and keeps it updated by wrapping every
 * WebChromeClient set on it. onScrollChanged moves the bar along with the scroll so it stays at
 * the visible top.
 */
package com.zy.phone.diyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar along its top that follows the page load and
 * hides at 100%.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Full width and 5px high at position 0,0 in the WebView's absolute layout.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
		addView(progressbar);
		// Installs the wrapper at once, with no inner client, so progress shows even if no client
		// is ever set.
		setWebChromeClient(null);
	}

	/**
	 * The client set here is wrapped, so the progress bar keeps following the load; only
	 * onProgressChanged is passed on to it.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(new ProgressChromeClient(client));
	}

	private class ProgressChromeClient extends WebChromeClient {

		private WebChromeClient client;

		ProgressChromeClient(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar leaves the layout with GONE. Any lower value shows it again, so a new
			// load brings it back.
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			if (client != null) {
				client.onProgressChanged(view, newProgress);
			}
		}
	}

	// 滚动时进度条留在顶部
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		// Children of a WebView move with its content, so the bar is placed at the new scroll
		// offset to stay in view.
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
