/*
 * Exchange screen: loads LockUrl.INTRANET_DOWN_URL in a WebView that exposes an "android"
 * JavaScript bridge, then asks the server (function "301001") for the exchange page's address. The
 * reply is handed to mHandler; on success returninfo reads "Body" from it, stores it in
 * lock_exchange_url and loads it into the same WebView. A page can call getExchangeList through
 * the bridge to open CreditActivity with a given URL and fixed navigation colours.
 */
package com.zy.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.diyview.ProgressWebView;
import com.zy.phone.exchange.CreditActivity;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换界面
 */
@SuppressLint("NewApi")
public class ExchangeAcivity extends Activity implements View.OnClickListener {
	private TextView text_title;

	private LinearLayout linear_top_left_button;
	private Button button_exchange;
	private ProgressWebView web_exchange;

	/**
	 * Starts as an empty string so the comparison in onClick works before the server replies; only
	 * returninfo assigns it.
	 */
	private String lock_exchange_url = "";
	/**
	 * Written by the request thread, then read on the main thread only after the SUCCESS message
	 * arrives.
	 */
	String return_info;
	NetInterface net = new RealizationNetInterface();

	private SharedPreferences sp_UserInfo = null;
	private SharedPreferences.Editor editor;
	private PhoneInfo phone_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);

		initView();
		SysApplication.getInstance().addActivity(this);
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.exchange));
		linear_top_left_button = (LinearLayout) findViewById(R.id.linear_top_left_button);
		// The back button and the exchange button start hidden; the button keeps its listener, but
		// a gone view cannot be tapped.
		linear_top_left_button.setVisibility(View.GONE);
		button_exchange = (Button) findViewById(R.id.button_exchange);
		button_exchange.setVisibility(View.GONE);

		// 加载网页
		web_exchange = (ProgressWebView) findViewById(R.id.web_exchange);
		web_exchange.getSettings().setDefaultTextEncodingName("UTF-8");
		web_exchange.getSettings().setJavaScriptEnabled(true);
		web_exchange.addJavascriptInterface(new ExchangeInterface(), "android");
		// 判断网络情况
		if (new PhoneInfo(ExchangeAcivity.this).getNetWorkType() != "") {
			web_exchange
					.loadUrl(LockUrl.INTRANET_DOWN_URL);
		} else {
			Toast.makeText(this, "请链接网络", Toast.LENGTH_SHORT).show();
		}

		// phone_info and sp_UserInfo must be set before getData runs on the last line of this
		// method, since it reads both right away.
		phone_info = new PhoneInfo(this);
		sp_UserInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		editor = sp_UserInfo.edit();

		button_exchange.setOnClickListener(this);
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		web_exchange.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		web_exchange.onResume();
	}

	// 网络接口后的接受
	private void getData() {
		// 调用网络接口
		String[] name = new String[] { "FUNC", "Token", "PARAM", "Verify" };
		// Same device hash as the browse screen, the MD5 of IMEI, IMSI and id; here PARAM is an
		// empty string and Token falls back to empty when none is saved.
		String md5str = MD5.get32MD5Str(phone_info.getIMEI()
				+ phone_info.getIMSI() + phone_info.getId());
		final String jsonToServerString = JsonMerge.createJsonObjString1(name,
				new Object[] { "301001", sp_UserInfo.getString("Token", ""),
						"", md5str });

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					return_info = net.getLoginData("MSG", jsonToServerString);
					// return_info is assigned before the message is sent, so the handler always
					// sees this request's reply.
					mHandler.sendEmptyMessage(LockUrl.SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LockUrl.FAILURE);
				}
			}
		}).start();
	}

	/**
	 * Initialised with the instance, before onCreate, so it already exists when getData's thread
	 * posts to it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LockUrl.FAILURE:
				// 与服务器交互失败
				DiyToast.initToast(ExchangeAcivity.this, getResources()
						.getString(R.string.not_net), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			default:
				break;
			}

		}
	};

	final void returninfo() {
		// 返回信息
		String body = JsonMerge.analysisJsonObjString(this, return_info);
		try {
			JSONObject object = new JSONObject(body);
			lock_exchange_url = object.getString("Body");
			web_exchange.loadUrl(lock_exchange_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private class ExchangeInterface {
		@JavascriptInterface
		public void getExchangeList(String lock_exchange_url) {
			if (lock_exchange_url != null && !lock_exchange_url.equals("")) {
				Intent intent = new Intent();
				intent.setClass(ExchangeAcivity.this, CreditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("navColor", "#01b95a");
				intent.putExtra("titleColor", "#ffffff");
				intent.putExtra("url", lock_exchange_url);
				startActivity(intent);
			}
		}
	}

	// 点击事件，打开自带超链接
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			// lastIndexOf is negative only when "chome" does not occur in the url; such urls open
			// in CreditActivity, and the others load in this view.
			if (url.lastIndexOf("chome") < 0) {
				Intent intent = new Intent();
				intent.setClass(ExchangeAcivity.this, CreditActivity.class);
				intent.putExtra("navColor", "#01b95a");
				intent.putExtra("titleColor", "#ffffff");
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_exchange:
			// Before the server reply sets the address, this is still empty and the tap does
			// nothing.
			if (!lock_exchange_url.equals("")) {
				Intent intent = new Intent();
				intent.setClass(ExchangeAcivity.this, CreditActivity.class);
				intent.putExtra("navColor", "#01b95a");
				intent.putExtra("titleColor", "#ffffff");
				intent.putExtra("url", lock_exchange_url);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
