/*
 * Shows a shared page in a WebView and reports one view of it to the server once the page finishes
 * loading. The launching intent carries a JSON string under "data"; parseData reads the page URL,
 * page id and share list from it and registers share content with ShareManager for each platform.
 * After a successful load, getData sends function "201007" with the saved Token, the page id as
 * AdsId, and a device hash as Verify. The top-right button opens a SharePopupWindow built from the
 * page id and the parsed share ids.
 */
package com.zy.phone.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.share.board.SharePopupWindow;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseActivity extends Activity{
	
	private TextView text_title;
	private WebView browse;
	private LinearLayout linear_top_right_button;
	private TextView style_view;
	/**
	 * Network client used only from the background thread started in getData.
	 */
	NetInterface net=new RealizationNetInterface();
	private String pageid=null;
	private SharedPreferences sp_UserInfo = null;
	private PhoneInfo phone_info;
	private String md5id=null;
	/**
	 * Filled by parseData in share-list order and handed to the share popup.
	 */
	private List<String> shareIds=new ArrayList<String>();
	/**
	 * Receives message 5 from getData after each report attempt; no handling for it is defined
	 * here.
	 */
	public Handler mHandler = new Handler() {
	};
	private String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		SysApplication.getInstance().addActivity(this);
		initView();
		System.gc();
	}
	private void initView(){
		// parseData must run before loadUrl below because it sets pageUrl; if "data" is missing or
		// not valid JSON the exception is swallowed and pageUrl stays null.
		String str=getIntent().getStringExtra("data");
		parseData(str);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("浏览");
		linear_top_right_button = (LinearLayout) findViewById(R.id.linear_top_right_button);
		linear_top_right_button.setVisibility(View.VISIBLE);
		style_view = (TextView) findViewById(R.id.style_view);
		style_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_share));
		browse = (WebView) findViewById(R.id.browse);
		browse.getSettings().setDefaultTextEncodingName("UTF-8");
		browse.getSettings().setJavaScriptEnabled(true);
		browse.setWebChromeClient(new WebChromeClient());
		browse.setWebViewClient(new WebViewClientDemo());
		browse.loadUrl(pageUrl);
		phone_info = new PhoneInfo(this);
		// sp_UserInfo and md5id are assigned after loadUrl starts, yet getData can rely on them
		// because onPageFinished arrives later on the main looper, after initView returns.
		sp_UserInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// The device hash is the 32-character MD5 of IMEI, IMSI and id joined together, sent with
		// each report as "Verify".
		md5id=MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId());
		ShareManager.create(this).registerSsoListeners();

	}
	private class WebViewClientDemo extends WebViewClient {
		/**
		 * One flag per client instance: after the first finished load or any error, later page
		 * finishes in this WebView never report again.
		 */
		private boolean reported;//浏览记录已上报或加载失败
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Setting the flag before loading the local error page stops that page's own
			// onPageFinished from being reported as a view.
			reported=true;
			view.loadUrl("file:///android_asset/error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if(!reported){
				reported=true;
				getData();
			}
			super.onPageFinished(view, url);
		}
	}

    private void getData() {
        final String Token =sp_UserInfo.getString("Token", "");
        // Without a saved Token nothing is sent and no message is posted.
        if(!Token.equals("")){
            JSONObject json =JsonMerge.createJsonObj(new String[]{"AdsId"},new String[] {pageid});
            final String jsonToServerString = JsonMerge.createJsonObjString1(
                    new String[] { "FUNC", "Token", "PARAM", "Verify" },
                    new Object[] { "201007", Token, json, md5id });
            // The request runs on its own thread because network access is not allowed on the main
            // thread; success and failure both post message 5.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        net.getLoginData("MSG",jsonToServerString);
                        mHandler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(5);

                    }
                }
            }).start();
        }
    }


	@Override
	protected void onPause() {
		super.onPause();
		browse.onPause();
		MobclickAgent.onPageEnd("BrowseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BrowseActivity");
		MobclickAgent.onResume(this);
	}
	private void shareAll(){
		SharePopupWindow view = new SharePopupWindow(BrowseActivity.this,pageid,shareIds);
		// The popup is centred over the window's decor view, with zero offsets.
		view.showAtLocation(BrowseActivity.this.getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO authorization returns through onActivityResult; the handler registered for this
		// requestCode completes it, and any other request code gives null and is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = ShareManager.create(this).getShareService().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	public void parseData(String str){
		try {
			JSONObject object=new JSONObject(str);
			pageUrl=object.getString("pageUrl");
		    pageid=object.getString("pageId");
		    String str1=object.getString("shareList");
			JSONArray array=new JSONArray(str1);
			// For each entry the id is always recorded; PlatformType "1" to "5" registers the
			// logo, page URL and title (title reused as text) with the matching ShareManager
			// method, and any other type is recorded but not registered. A missing field throws,
			// skipping the remaining entries while keeping ids already added.
			for (int i = 0; i < array.length(); i++) {
				JSONObject share=new JSONObject(array.get(i).toString());
				shareIds.add(share.getString("id"));
				String  PlatformType =share.getString("PlatformType");
				String LogoUrl = share.getString("LogoUrl");
				String  Title = share.getString("Title");
				// 按平台类型注册分享内容
				if(PlatformType.equals("1")){
					ShareManager.create(this).shareWeixin(LogoUrl, pageUrl, Title,Title);
				}else if(PlatformType.equals("2")){
					ShareManager.create(this).shareWeixinCircle(LogoUrl, pageUrl, Title,Title);
				}else if(PlatformType.equals("3")){
					ShareManager.create(this).shareQq(LogoUrl, pageUrl, Title,Title);
				}else if(PlatformType.equals("4")){
					ShareManager.create(this).shareQzone(LogoUrl, pageUrl, Title,Title);
				}else if(PlatformType.equals("5")){
					ShareManager.create(this).shareWeibo(LogoUrl, pageUrl, Title,Title);
				}
			}
		} catch (Exception e) {
		}
	}

	//全部转发
	public void rightClick(View v){
		// Bound from the layout; opens the share popup for every parsed platform.
		shareAll();
	}
	public void leftClick(View v) {
			finish();
	}


}
