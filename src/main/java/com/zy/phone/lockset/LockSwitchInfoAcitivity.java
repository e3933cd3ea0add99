/*
 * Shows a help page inside a ProgressWebView. The address comes from the "URL" extra set by the
 * caller, and JavaScript is enabled. Tapped links load inside the same view. onPause and onResume
 * pass the activity's lifecycle on to the web view.
 */
package com.zy.phone.lockset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.zy.phone.diyview.ProgressWebView;

/**
 * 关闭手机自带锁屏的说明页面
 * 
 */
public class LockSwitchInfoAcitivity extends Activity {
	private TextView text_title;
	private ProgressWebView webview_lock_set_switch_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_set_switch_info);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(this.getResources().getString(R.string.more_lock_set));
		webview_lock_set_switch_info = (ProgressWebView) findViewById(R.id.webview_lock_set_switch_info);
		webview_lock_set_switch_info.getSettings().setDefaultTextEncodingName(
				"UTF-8");

		// JavaScript is turned on so that help pages relying on scripts render.
		webview_lock_set_switch_info.getSettings().setJavaScriptEnabled(true);

		webview_lock_set_switch_info.setWebViewClient(new HelloWebViewClient());
		// 设置webview的客户端
		webview_lock_set_switch_info
				.setWebViewClient(new WebViewClientDemo());

		// The caller must put a "URL" extra, because this value is loaded directly and no other
		// source exists.
		webview_lock_set_switch_info.loadUrl(getIntent().getStringExtra("URL"));
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 继续请求新的页面
			return true; // 如果设置为false，则表示不拦截url
		}
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 继续请求新的页面
			return true; // 如果设置为false，则表示不拦截url
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the web view together with the activity suspends its page work while the screen
		// is hidden.
		webview_lock_set_switch_info.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview_lock_set_switch_info.onResume();
	}

	/** 返回 */
	public void leftClick(View v) {
		finish();
	}
}
