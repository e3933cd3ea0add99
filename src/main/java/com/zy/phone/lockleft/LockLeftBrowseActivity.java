/*
 * Shows an ad page in a WebView and, the first time a page finishes loading without an error,
 * reports the view to the server, posts a reward notification and wipes the stored ad data. The
 * URL and a JSON list of share targets come from the launching Intent. The token and the ad fields
 * (AdsId, Price, Title) are read once from the "UserInfo" and "AdInfo" preferences in initView.
 * setShareContent configures the share manager for each target and collects the ids that
 * rightClick hands to the share popup. Network calls run on plain threads and only signal mHandler
 * with message 5, which it ignores.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.umeng.share.board.SharePopupWindow;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.app.ProfitIntetface;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.common.WebLinks;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockLeftBrowseActivity extends Activity{

	private LinearLayout linear_top_right_button;//分享图标

	private WebView web_lock_left_browse;
	private String md5id;

	private PhoneInfo phone_info;
	private SharedPreferences sp_UserInfo=null;
	private SharedPreferences sp_Adinfo=null;
	private String Url;
	private String AdsId;
	private String Price;
	private String Token;
	private String Title;

	private TextView text_title;
	private TextView style_view;

	private NotificationManager mManager; 			//通知栏管理
    private Notification mNotification; 			//需要一个Notification对象 
	private SharedPreferences lock_set;//推送锁屏设置
	/**
	 * Both reporting threads share this instance, and each call blocks, so it is only called from
	 * background threads.
	 */
	NetInterface net=new RealizationNetInterface();
	String return_info;

	/**
	 * Filled once by setShareContent in the order of the JSON array and passed unchanged to
	 * SharePopupWindow on every share click.
	 */
	private List<String> shareIds=new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_left_browse);
		initView();
	}

	private void initView() {

		// Url is also the base for link handling in HelloWebViewClient and the shared link in
		// setShareContent.
		Url=getIntent().getStringExtra("URL");
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText("浏览");


		linear_top_right_button = (LinearLayout) findViewById(R.id.linear_top_right_button);
		linear_top_right_button.setVisibility(View.VISIBLE);

		style_view=(TextView) findViewById(R.id.style_view);
		style_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_share));

		web_lock_left_browse=(WebView)findViewById(R.id.web_lock_left_browse);
		web_lock_left_browse.getSettings().setDefaultTextEncodingName("UTF-8");
		web_lock_left_browse.getSettings().setJavaScriptEnabled(true);//支持JS
		web_lock_left_browse.setWebViewClient(new HelloWebViewClient());//站内链接不跳出程序
		//调用JS的方法
		web_lock_left_browse.addJavascriptInterface(new ProfitIntetface(LockLeftBrowseActivity.this,web_lock_left_browse,mHandler), "android");
		new MobclickAgentJSInterface(this, web_lock_left_browse, new WebChromeClient());
		//网络URL判断
		PhoneInfo phone=new PhoneInfo(LockLeftBrowseActivity.this);
		// Without a network type nothing is loaded, so onPageFinished never runs and no report or
		// reward happens.
		if(phone.getNetWorkType()!=""){
			web_lock_left_browse.loadUrl(Url);//连接网络之后就直接登录网站
		}else{
			Toast.makeText(LockLeftBrowseActivity.this, "请链接网络", Toast.LENGTH_SHORT).show();
		}
		phone_info=new PhoneInfo(LockLeftBrowseActivity.this);
		sp_UserInfo=getSharedPreferences("UserInfo", MODE_PRIVATE);//获取用户信息
		sp_Adinfo=getSharedPreferences("AdInfo", MODE_PRIVATE);
		lock_set=getSharedPreferences("Lock_Set", MODE_PRIVATE);

		// This device hash is sent as "Verify" in both server requests.
		md5id=MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId());

		// These fields are read after loadUrl is issued; onPageFinished arrives on the main thread
		// only after initView returns, so getData still sees them set.
		Token=sp_UserInfo.getString("Token", "");
		AdsId=sp_Adinfo.getString("AdsId", "");
		Price=sp_Adinfo.getString("Price", "");
		Title=sp_Adinfo.getString("Title", "");

		// onActivityResult later asks this same share service for the SSO handler of a request
		// code.
		ShareManager.create(this).registerSsoListeners();
		//Json解析得到分享平台的序号
		String shareList=getIntent().getStringExtra("Browse");
		setShareContent(shareList);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPause() {
		super.onPause();
		web_lock_left_browse.onPause();
		MobclickAgent.onPageEnd("LockLeftBrowseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//交给对应的SSO回调处理
		UMSsoHandler ssoHandler = ShareManager.create(this).getShareService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		// The reload does not report again, because the client's reported flag stays true for the
		// life of the activity.
		web_lock_left_browse.reload();
		super.onResume();
		MobclickAgent.onPageStart("LockLeftBrowseActivity");
		MobclickAgent.onResume(this);
	}
	/**
	 * 分享
	 * @param view
	 */
	public void rightClick(View view){
		//将分享条窗口化
		new SharePopupWindow(this,AdsId,shareIds).showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	//用作统计是哪个广告被浏览
	private void sendStatisticsData(){
		// The token is read again from preferences instead of the field; an empty token skips the
		// statistics request.
		String Token=sp_UserInfo.getString("Token", "");
		if(!Token.equals("")){
			// For example, AdsId "12" gives PARAM {"AdsId":"12"}, which is wrapped with FUNC,
			// Token and the device hash under Verify.
			JSONObject PARAM=JsonMerge.createJsonObj(new String[]{"AdsId"}, new String[]{AdsId});
			final String param=JsonMerge.createJsonObjString1(new String[]{"FUNC","Token","PARAM","Verify"},
					new Object[]{"201007",Token,PARAM,md5id});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						net.getLoginData("MSG",param);
						// A completion message is sent on both the success and the failure path.
						mHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			}).start();
		}
	}
	/**
	 * 有奖励金额时发出奖励通知，然后清空广告信息
	 * @param text 通知文字前缀
	 */
	private void notifyRewardAndClear(String text){
		// Price is read from preferences at call time; "0" or "" posts nothing. For example, "0.5"
		// gives the ticker and text "您浏览网页已获得0.5元" under the title "奖励".
		if(!(sp_Adinfo.getString("Price", "").equals("0")||sp_Adinfo.getString("Price", "").equals(""))){			
			initNotifiManager(1, text+sp_Adinfo.getString("Price", "")+"元", "奖励", text+sp_Adinfo.getString("Price", "")+"元");
		}
		// This removes every AdInfo entry, so later preference reads return ""; the in-memory
		// AdsId, Price and Title fields keep their values.
		SharedPreferences.Editor editor = sp_Adinfo.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 唤起通知栏
	 * @param ticker 通知内容
	 */
	private void initNotifiManager(int id,String ticker,String contenttitle,String contentText) {
		// Push notifications are on unless "LockPush" was stored as false.
		if(lock_set.getBoolean("LockPush", true)){
			mManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
				mNotification = new Notification();
				mNotification.icon = R.drawable.splash_logo;//通知栏的图标
				mNotification.when = System.currentTimeMillis();//获取当前系统时间
				//点击通知栏事件
				Intent intent = new Intent(this,MainLockActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
				mNotification.setLatestEventInfo(this, contenttitle, contentText,pi);
				// Id 0 posts a silent notification that cannot be cleared; any other id adds sound
				// and a ticker and cancels on tap. This activity only passes 1.
				if(id==0){
					mNotification.flags = Notification.FLAG_NO_CLEAR;
					mManager.notify(id, mNotification);
				}else{
					mNotification.defaults|=Notification.DEFAULT_SOUND;
					mNotification.tickerText=ticker;
					mNotification.flags=Notification.FLAG_AUTO_CANCEL;
					mManager.notify(id, mNotification);
				}
		}
	}
	/**
	 * Any exception, including from a null or malformed list, stops parsing silently and keeps the
	 * ids added so far. For example, [{"id":"7","PlatformType":"3","LogoUrl":"u"}] adds "7" and
	 * configures the third target with Url and Title.
	 */
	public void setShareContent(String shareList){

		try {
			JSONArray shares=new JSONArray(shareList);
			for(int i=0;i<shares.length();i++){
				JSONObject share=new JSONObject(shares.get(i).toString());
				// The id is added before PlatformType and LogoUrl are read, so an entry missing
				// them still contributes its id.
				shareIds.add(share.getString("id"));
				String PlatformType=share.getString("PlatformType");
				String LogoUrl=share.getString("LogoUrl");
				// PlatformType values "1" to "5" each pick one share method, with Title as both
				// title and text; any other value only adds the id.
				if(PlatformType.equals("1")){
					ShareManager.create(LockLeftBrowseActivity.this).shareWeixin(LogoUrl, Url, Title, Title);
				} else if(PlatformType.equals("2")){
					ShareManager.create(LockLeftBrowseActivity.this).shareWeixinCircle(LogoUrl, Url, Title, Title);
				}else if(PlatformType.equals("3")){
					ShareManager.create(LockLeftBrowseActivity.this).shareQq(LogoUrl, Url, Title, Title);
				}else if(PlatformType.equals("4")){
					ShareManager.create(LockLeftBrowseActivity.this).shareQzone(LogoUrl, Url, Title, Title);	
				}else if(PlatformType.equals("5")){
					ShareManager.create(LockLeftBrowseActivity.this).shareWeibo(LogoUrl, Url, Title, Title);
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 网页跳转定义
	 */
	class HelloWebViewClient extends WebViewClient {
		/**
		 * This flag is set by a load error or the first finished page, so the reward path runs at
		 * most once per client.
		 */
		private boolean reported;//本次浏览已上报或加载失败

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; WebLinks.open decides,
			// using Url as the site base.
			WebLinks.open(LockLeftBrowseActivity.this, view, Url, url);//站内链接留在本页，站外链接交给系统打开
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The flag is set before the error page loads, because that page's own onPageFinished
			// would otherwise trigger the reward.
			reported=true;
			view.loadUrl("file:///android_asset/error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(!reported){
				reported=true;
				// Order: report the view as type "5", then notify and clear the preferences, then
				// send statistics. The last step uses the AdsId field, so the clear does not
				// affect it.
				getData("5");
				notifyRewardAndClear("您浏览网页已获得");
				sendStatisticsData();
			}
			super.onPageFinished(view, url);
		}
		/**
		 * 上报本次广告浏览
		 * @param type 广告类型
		 */
		private void getData(String type){
			// Both the token and price fields must be non-empty; the request body is built on the
			// main thread before the thread starts.
			if(!Token.equals("")&&!Price.equals("")){
				JSONObject PARAM=JsonMerge.createJsonObj(new String[]{"AdsId","AdsType","AdsPrice"},
						new String[]{AdsId,type,Price});
				final String param=JsonMerge.createJsonObjString1(new String[]{"FUNC","Token","PARAM","Verify"},
						new Object[]{"101011",Token,PARAM,md5id});
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							return_info=net.getLoginData("MSG",param);
							mHandler.sendEmptyMessage(5);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(5);
						}
					}
				}).start();

			}
		}
	}

	//********************************退出操作*********************************
	public void leftClick(View view){
		// FLAG_ACTIVITY_NEW_TASK is set before starting MainLockActivity, then this screen
		// finishes.
		Intent intent=new Intent(LockLeftBrowseActivity.this,MainLockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats leftClick's return to MainLockActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			Intent intent=new Intent(LockLeftBrowseActivity.this,MainLockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}  
		return super.onKeyDown(keyCode, event);
	}
}
