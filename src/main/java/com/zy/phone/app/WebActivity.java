/*
 * Hosts one WebView page whose address and mode arrive as the "url" and "type" intent extras.
 * initView turns on JavaScript and exposes a ProfitIntetface object to page scripts as "android".
 * That object is handed mHandler, so share requests come back as Handler messages, which mHandler
 * turns into ShareManager calls for the chosen platform. Link clicks go through WebLinks.open,
 * load errors swap in a bundled error page, and activity results are passed to the sharing SSO
 * handler so that third-party logins can finish.
 */
package com.zy.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.common.WebLinks;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class WebActivity extends Activity {
	private WebView web_info;
	private String url;
	private String type="";
	ProfitIntetface pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		SysApplication.getInstance().addActivity(this);
		url = getIntent().getStringExtra("url");
		// type may be "0", in which case the back key returns to MainLockActivity in onKeyDown;
		// any other value keeps the default back behaviour.
		type = getIntent().getStringExtra("type");

		initView();
        System.gc();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler that the share service registered for this requestCode. Without
        // this forwarding, a login started by a share would never report its result back to the
        // share service.
        UMSsoHandler ssoHandler = ShareManager.create(this).getShareService().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	public void leftClick(View view) {
		finish();
	}
	
	// Built during construction on the main thread, so messages posted through the JavaScript
	// bridge run on the UI thread. msg.what is one of the LockUrl share codes and msg.obj is the
	// text given to shareFromJson, with pro passed along as the share callback; unknown codes are
	// ignored.
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LockUrl.WEIXIN:
				// 微信
				ShareManager.create(WebActivity.this).shareFromJson(msg.obj.toString(),SHARE_MEDIA.WEIXIN,pro);
				break;
			case LockUrl.WEIXIN_CIRCLE:
				// 微信（朋友圈）
				ShareManager.create(WebActivity.this).shareFromJson(msg.obj.toString(),SHARE_MEDIA.WEIXIN_CIRCLE,pro);
				break;
			case LockUrl.QQ:
				// QQ
				ShareManager.create(WebActivity.this).shareFromJson(msg.obj.toString(),SHARE_MEDIA.QQ,pro);
				break;
			case LockUrl.QZONE:
				// QQ空间
				ShareManager.create(WebActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.QZONE,pro);
				break;
			case LockUrl.XINLANG:
				// 新浪
				ShareManager.create(WebActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.SINA,pro);
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void initView() {
		web_info = (WebView) findViewById(R.id.web_info);
		WebSettings setting = web_info.getSettings();
		setting.setDefaultTextEncodingName("UTF-8");
		web_info.getSettings().setJavaScriptEnabled(true);
		web_info.setBackgroundResource(R.drawable.login_bg);
		web_info.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		web_info.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		web_info.setWebViewClient(new WebViewClientDemo());
		web_info.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
		web_info.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// mHandler already exists from field initialisation, and the interface must be added
		// before loadUrl so the page's scripts can reach the "android" object.
		pro = new ProfitIntetface(this, web_info, mHandler);
		web_info.addJavascriptInterface(pro, "android");
		// Loads the page only when the network-type check passes; otherwise it shows a toast and
		// the view stays empty.
		if(new PhoneInfo(this).getNetWorkType()!=""){
			web_info.loadUrl(url); 
		}else{
			Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
		}
		ShareManager.create(this).registerSsoListeners();
	}

	private class WebViewClientDemo extends WebViewClient {
		/**
		 * Returning true stops the WebView from loading the link itself. WebLinks.open receives
		 * both the starting url field and the clicked url and decides where the link goes.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WebLinks.open(WebActivity.this, view, WebActivity.this.url, url);//站内链接留在本页，站外链接交给系统打开
			return true;
		}
		@Override
	     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	         // Any load failure replaces the page with the bundled error asset.
	         view.loadUrl("file:///android_asset/error.html"); 
	         super.onReceivedError(view, errorCode, description, failingUrl);
	     }
	}

	@Override
	protected void onPause() {
		// The page is reloaded every time the activity leaves the foreground, and again in
		// onRestart.
		web_info.reload();
		super.onPause();
		MobclickAgent.onPageEnd("WebActivity");  
	    MobclickAgent.onPause(this);  
	}

	@Override
	public void onBackPressed() {
		 
		super.onBackPressed();
        System.gc();
	}

	@Override
	protected void onResume() {
		web_info.onResume();
		super.onResume();
		MobclickAgent.onPageStart("WebActivity");  
	    MobclickAgent.onResume(this);  
	}

	@Override
	protected void onRestart() {
		web_info.reload();
		super.onRestart();
        System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With type "0" the back key starts MainLockActivity and finishes this activity; the event
		// is still passed to super afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK&&type.equals("0")){
			Intent intent = new Intent(this,MainLockActivity.class);
			startActivity(intent);
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
}
