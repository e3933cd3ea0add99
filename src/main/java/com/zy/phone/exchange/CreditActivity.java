/*
 * Builds its screen in code: a colored bar with a back arrow and a title, above a WebView that
 * fills the rest. It then loads the url passed in the Intent.
 */
package com.zy.phone.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrono.unlockearn.R;

/**
 * 兑换商城页：标题栏颜色 navColor，文字颜色 titleColor，网页地址 url（均由 Intent 传入）
 */
@SuppressLint("SetJavaScriptEnabled")
public class CreditActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color.parseColor throws on a missing or malformed value, so both extras must hold colors
		// such as "#FF5500".
		int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
		int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
		// 48dp in pixels; at density 3 the bar is 144px high.
		int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		// 标题栏：返回 + 标题
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(navColor);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(this);
		back.setText("  <  ");
		back.setTextColor(titleColor);
		back.setTextSize(20);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen.
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText(getResources().getString(R.string.exchange));
		title.setTextColor(titleColor);
		title.setTextSize(18);
		bar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		bar.addView(title);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));

		webView = new WebView(this);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		// Height 0 with weight 1 lets the WebView take all the height left under the bar.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
