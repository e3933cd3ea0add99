/*
 * Shows a share page in a WebView loaded from the "URL" intent extra, and gives its JavaScript a
 * ProfitIntetface object under the name "android" that posts to mHandler. Messages carrying a
 * LockUrl platform code pass the message's JSON text to ShareManager for the matching social
 * platform. Message 5 posts a reward notification when the stored ad price is neither empty nor
 * "0". Sign-on results come back through onActivityResult to the share service's handler. The back
 * key and the left title button both return to MainLockActivity in a new task and close this
 * screen.
 */
package com.zy.phone.lockleft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.app.ProfitIntetface;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.common.WebLinks;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import org.json.JSONObject;

/**
 * 分享界面
 */
public class LockLeftShareActivity extends Activity {
	private NotificationManager mManager;
	private Notification mNotification;
	private TextView text_title;
	/**
	 * return_info holds the raw server reply from getShareData's background request; md5id is the
	 * 32-character MD5 of IMEI, IMSI and id joined together, and is sent as the Verify field.
	 */
	private String return_info,md5id;
	private SharedPreferences sp_UserInfo = null, lock_set;
	private String MainSharePrice;
	SharedPreferences sp_Adinfo = null;
	NetInterface net = new RealizationNetInterface();
	private WebView web_lock_left_share;
	ProfitIntetface pro;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LockUrl.QZONE:
				ShareManager.create(LockLeftShareActivity.this).shareFromJson(msg.obj.toString(), com.umeng.socialize.bean.SHARE_MEDIA.QZONE, pro);// QQ空间
				break;
			case LockUrl.QQ:
				ShareManager.create(LockLeftShareActivity.this).shareFromJson(msg.obj.toString(), com.umeng.socialize.bean.SHARE_MEDIA.QQ, pro);// QQ
				break;
			case LockUrl.WEIXIN_CIRCLE:// 微信朋友圈
				ShareManager.create(LockLeftShareActivity.this).shareFromJson(msg.obj.toString(), com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, pro);
				break;
			case LockUrl.WEIXIN:
				ShareManager.create(LockLeftShareActivity.this).shareFromJson(msg.obj.toString(), com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, pro);// 微信好友
				break;
			case LockUrl.XINLANG:
				ShareManager.create(LockLeftShareActivity.this).shareFromJson(msg.obj.toString(), com.umeng.socialize.bean.SHARE_MEDIA.SINA, pro);
				break;
			// Sent after the reward request returns. With Price "0.5", the ticker and content both
			// state that 0.5 元 was earned. Id 1 takes the FLAG_AUTO_CANCEL branch of
			// initNotifiManager, so a tap removes the notification.
			case 5:
				String price = sp_Adinfo.getString("Price", "");
				if (!price.equals("") && !price.equals("0")) {
					initNotifiManager(1, "您分享成功已获得" + sp_Adinfo.getString("Price", "") + "元", "奖励", "您已获得"
							+ sp_Adinfo.getString("Price", "") + "元");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_left_share);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 接收到其他需处理的onActivityResult事件 */
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets a platform sign-on started during sharing finish; request
		// codes with no registered handler give null and are skipped.
		UMSsoHandler ssoHandler = ShareManager.create(LockLeftShareActivity.this).getShareService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		PhoneInfo phone_info = new PhoneInfo(LockLeftShareActivity.this);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.share));
		web_lock_left_share = (WebView) this.findViewById(R.id.web_lock_left_share);
		web_lock_left_share.getSettings().setDefaultTextEncodingName("UTF-8");
		// 启用支持javascript
		WebSettings settings = web_lock_left_share.getSettings();
		settings.setJavaScriptEnabled(true);
		web_lock_left_share.setWebViewClient(new HelloWebViewClient());
		web_lock_left_share.setWebViewClient(new WebViewClientDemo());
		new MobclickAgentJSInterface(LockLeftShareActivity.this, web_lock_left_share, new WebChromeClient());
		// pro is given the same WebView and mHandler, so calls from page script reach the handler
		// cases above.
		pro = new ProfitIntetface(LockLeftShareActivity.this, web_lock_left_share, mHandler);
		web_lock_left_share.addJavascriptInterface(pro, "android");
		// The page loads only when getNetWorkType reports a network type; otherwise a toast asks
		// the user to connect and the WebView stays blank.
		String http = new PhoneInfo(LockLeftShareActivity.this).getNetWorkType();
		if (http != "") {
			web_lock_left_share.loadUrl(getIntent().getStringExtra("URL"));
		} else {
			Toast.makeText(LockLeftShareActivity.this, "请链接网络", Toast.LENGTH_SHORT).show();
		}
		// mHandler case 5 reads sp_Adinfo and initNotifiManager reads lock_set, so both must be
		// assigned before any message reaches the handler.
		sp_UserInfo = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		sp_Adinfo = getSharedPreferences("AdInfo",Activity.MODE_PRIVATE);
		lock_set = getSharedPreferences("Lock_Set", Activity.MODE_PRIVATE);
		String phone_info_md5_id = phone_info.getIMEI() + phone_info.getIMSI() + phone_info.getId();
		md5id = MD5.get32MD5Str(phone_info_md5_id);
		MainSharePrice = getIntent().getStringExtra("MainSharePrice");
		// Listeners are registered here, before any share call from the page, so sign-on callbacks
		// can be delivered.
		ShareManager.create(LockLeftShareActivity.this).registerSsoListeners();
		// Returning true consumes every long press, so the WebView never starts text selection or
		// shows its context menu.
		web_lock_left_share.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
	}
	
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		// The WebView is paused along with the activity, and each analytics page end pairs with
		// the page start in onResume.
		web_lock_left_share.onPause();
		MobclickAgent.onPageEnd("LockLeftShareActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		web_lock_left_share.onResume();
		MobclickAgent.onPageStart("LockLeftShareActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds a PARAM object {AdsId, AdsType=type, AdsPrice} from AdInfo and wraps it with FUNC
	 * "101011", Token and Verify=md5id. Nothing is sent when Token or Price is empty. The network
	 * call runs on a new thread; on success it posts message 5 so the notification is raised on
	 * the UI thread, and on an exception it posts 6.
	 */
	private void getShareData(String type) {
		String token = sp_UserInfo.getString("Token", "");
		String price = sp_Adinfo.getString("Price", "");
		String AdsId= sp_Adinfo.getString("AdsId", "");
		String[] paramValues = new String[] { AdsId,type, price };
		String keys = "AdsId,AdsType,AdsPrice";
		if (!token.equals("") && !price.equals("")) {
			JSONObject param = JsonMerge.createJsonObj(keys.split(","), paramValues);
			keys = "FUNC,Token,PARAM,Verify";
			Object[] values = new Object[] { "101011", token, param,md5id };
			final String request = JsonMerge.createJsonObjString1(keys.split(","), values);

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						return_info = net.getLoginData("MSG", request);
						mHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(6);
					}
				}
			}).start();

		}

	}

	/**
	 * Does nothing when the user has turned off LockPush (default on). Id 0 makes the notification
	 * sticky with FLAG_NO_CLEAR; any other id makes it auto-cancel. FLAG_CANCEL_CURRENT replaces a
	 * pending intent made earlier with request code 0, so a tap always opens MainLockActivity.
	 */
	final void initNotifiManager(int id, String ticker, String title, String content) {
		boolean lock_set_push = lock_set.getBoolean("LockPush", true);
		if (lock_set_push) {
			mManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			mNotification = new Notification();
			mNotification.icon = R.drawable.splash_logo;
			mNotification.tickerText = ticker;
			// Uses OR so any defaults already on the notification are kept while sound is added.
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.when = System.currentTimeMillis();
			Intent intent2 = new Intent(LockLeftShareActivity.this, MainLockActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.setLatestEventInfo(LockLeftShareActivity.this, title, content, pendingIntent);
			if (id == 0) {
				mNotification.flags = Notification.FLAG_NO_CLEAR;
				mManager.notify(id, mNotification);
			} else {
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mManager.notify(id, mNotification);
			}
		}
	}

	// 处理回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainLockActivity and closes this screen, then still passes the key to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(LockLeftShareActivity.this, MainLockActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Same path as the back key: start MainLockActivity in a new task and finish.
	 */
	public void leftClick(View v) {
		Intent i = new Intent(LockLeftShareActivity.this, MainLockActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	/**
	 * Keeps navigation inside the WebView, and replaces a page that fails to load with the bundled
	 * error.html asset.
	 */
	private class HelloWebViewClient extends WebViewClient {
		// WebView加载网页
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		//加载错误提示
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {     
			view.loadUrl("file:///android_asset/error.html");    //这里的error.html是放在assets资源包下的自定义网页
			super.onReceivedError(view, errorCode, description, failingUrl);    
		}
		
	
	}

	// webViewClient
	private class WebViewClientDemo extends HelloWebViewClient {
		// WebView转发网页
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WebLinks.open(LockLeftShareActivity.this, view, getIntent().getStringExtra("URL"), url);//站内链接留在本页，站外链接交给系统打开
			return true;
		}

	}
}
