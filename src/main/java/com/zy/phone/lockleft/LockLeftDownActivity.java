/*
 * Hosts the reward-trial page in a progress WebView and keeps CalculationService bound while the
 * user is present. The Intent supplies the URL and "type"; a "type" of "0" sends the user back to
 * MainLockActivity on exit. A runtime receiver unbinds the service when the screen goes off,
 * rebinds it on unlock, and clears the stored "short_message" marker once an incoming SMS contains
 * it. On exit it reads the AdInfo and UserInfo preferences to show a toast about a pending reward,
 * then resets the value it used.
 */
package com.zy.phone.lockleft;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.common.WebLinks;
import com.zy.phone.diyview.ProgressWebView;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.RealizationNetInterface;

public class LockLeftDownActivity extends Activity{

	
	
	private ProgressWebView web_lock_left_down;

	private TextView text_title;//标题
	
	private PhoneInfo phone_info;//手机信息
	private SharedPreferences sp_UserInfo=null;//sp保存的信息
	private String type;
	SharedPreferences sp_AdInfo;
	/**
	 * connection is replaced on every rebind, so unbindService always gets the most recent one.
	 * isBind records whether an unbind is still owed.
	 */
	bineConnection connection;
	boolean isBind=false;
	
	private NetInterface net=new RealizationNetInterface();
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public String getMessageName(Message msg) {
			return super.getMessageName(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_left_down);
		initView();
		
	}
	
	private void initView() {
		type=getIntent().getStringExtra("type");
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.start_reward));
		web_lock_left_down=(ProgressWebView)findViewById(R.id.web_lock_left_down);
		web_lock_left_down.getSettings().setDefaultTextEncodingName("UTF-8");
		web_lock_left_down.getSettings().setJavaScriptEnabled(true);//支持JS
		//调用JS的方法
		web_lock_left_down.addJavascriptInterface(new LeftDownInterface(LockLeftDownActivity.this,web_lock_left_down,mHandler), "android");
		web_lock_left_down.setWebChromeClient(new WebChromeClient());
		web_lock_left_down.setWebViewClient(new HelloWebViewClient());//站内链接不跳出程序
		// Consuming the long click keeps the WebView's default long-press behaviour from running.
		web_lock_left_down.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		new MobclickAgentJSInterface(this, web_lock_left_down, new WebChromeClient());
		//网络链接
		PhoneInfo phone=new PhoneInfo(LockLeftDownActivity.this);
		if(phone.getNetWorkType()!=""){
			web_lock_left_down.loadUrl(getIntent().getStringExtra("URL"));//连接网络之后就直接登录网站
		}else{
			Toast.makeText(LockLeftDownActivity.this, "请链接网络", Toast.LENGTH_SHORT).show();
		}
		sp_UserInfo=getSharedPreferences("UserInfo", MODE_PRIVATE);
		sp_AdInfo=getSharedPreferences("AdInfo", Context.MODE_PRIVATE);
		// The result of bindService is kept so onDestroy and the screen-off branch unbind only
		// after a successful bind.
		isBind=bindService(new Intent(LockLeftDownActivity.this,CalculationService.class), connection=new bineConnection(), BIND_AUTO_CREATE);
		phone_info=new PhoneInfo(LockLeftDownActivity.this);
		// Registered once here and unregistered in onDestroy; the receiver field is assigned when
		// the object is built, so the null check there always passes.
		registerScreenActionReceiver();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		web_lock_left_down.onPause();
		MobclickAgent.onPageEnd("LockLeftDownActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		web_lock_left_down.onResume();
		MobclickAgent.onPageStart("LockLeftDownActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The page reloads only when returning from a stopped state, not on first start.
		web_lock_left_down.reload();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * 返回退出
	 * @param view
	 */
	public void leftClick(View view){
		// If short_message is still set (no matching SMS yet) and OpenName is non-empty, the
		// registration toast shows and OpenName is cleared so it appears once. Otherwise, a stored
		// "Time" of false shows the "not yet rewarded" toast and resets it to true.
		String shortMessage=sp_AdInfo.getString("short_message", "");
		int longTime=0;
		if(!sp_AdInfo.getString("AdTime", "").equals("")){
			// AdTime must be numeric text when present, since Integer.valueOf throws on anything
			// else.
			longTime=Integer.valueOf(sp_AdInfo.getString("AdTime", ""));
		}
		String openName=sp_AdInfo.getString("OpenName", "");
		String title=sp_AdInfo.getString("Title", "");
		if(!shortMessage.equals("")&&!openName.equals("")){
			Toast.makeText(LockLeftDownActivity.this,"《"+title+"》需先注册，注册后试用2分钟  即可获得奖励", Toast.LENGTH_SHORT).show();
			sp_AdInfo.edit().putString("OpenName", "").commit();
		}else{
			if(!sp_UserInfo.getBoolean("Time", true)){
			Toast.makeText(LockLeftDownActivity.this, "真可惜,《"+title+"》的奖励还未得到，请再多用会吧", Toast.LENGTH_LONG).show();
			sp_UserInfo.edit().putBoolean("Time", true).commit();
			}
		}
		// The launching Intent must carry "type", because equals is called on it directly.
		if(type.equals("0")){
			Intent intent=new Intent(LockLeftDownActivity.this,MainLockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * 网页跳转定义
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The base URL is re-read from the Intent on each navigation; returning true keeps the
			// WebView from loading the URL itself.
			WebLinks.open(LockLeftDownActivity.this, view, getIntent().getStringExtra("URL"), url);//站内链接留在本页，站外链接交给系统打开
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load error replaces the page with the bundled error page.
			view.loadUrl("file:///android_asset/error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	@Override
	protected void onDestroy() {
		// The service is unbound only if still bound; the screen-off branch may already have done
		// it.
		if(isBind){
			unbindService(connection);
			isBind=false;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);}
		super.onDestroy();
	}
	//********************************退出操作*********************************
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys get default handling; only back runs the exit logic.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);//只处理返回键
		// Unlike leftClick, MainLockActivity is started before the toasts and preference updates.
		if (type.equals("0")) {
			Intent intent=new Intent(LockLeftDownActivity.this,MainLockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); 
		} 
		String shortMessage=sp_AdInfo.getString("short_message", "");
		int longTime=0;
		if(!sp_AdInfo.getString("AdTime", "").equals("")){
			longTime=Integer.valueOf(sp_AdInfo.getString("AdTime", ""));
		}
		String openName=sp_AdInfo.getString("OpenName", "");
		String title=sp_AdInfo.getString("Title", "");
		if(!shortMessage.equals("")&&!openName.equals("")){
			Toast.makeText(LockLeftDownActivity.this,"《"+title+"》需先注册，注册后试用2分钟  即可获得奖励", Toast.LENGTH_LONG).show();
			sp_AdInfo.edit().putString("OpenName", "").commit();
		}else{
			if(!sp_UserInfo.getBoolean("Time", true)){
			Toast.makeText(LockLeftDownActivity.this, "真可惜,《"+title+"》的奖励还未得到，请再多在用会吧", Toast.LENGTH_LONG).show();
			sp_UserInfo.edit().putBoolean("Time", true).commit();
			}
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}
	//********************************退出操作*********************************	
	class bineConnection implements ServiceConnection{//ServiceConnection 监测服务是否运行
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
	
	// 注册锁屏广播监听器
	private void registerScreenActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, filter);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override

		public void onReceive(Context context, Intent intent) {

			// Screen off releases the service and unlock binds it again with a new connection.
			// SCREEN_ON is in the filter, but no branch acts on it.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if(isBind){
						unbindService(connection);
						isBind=false;
				}
			}
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
				Intent i=new Intent(LockLeftDownActivity.this, CalculationService.class);
				isBind=bindService(i,connection=new bineConnection(), BIND_AUTO_CREATE);
			}
			if ("android.provider.Telephony.SMS_RECEIVED"
					.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Each entry of the "pdus" extra is decoded into one SmsMessage.
					Object[] pdus = (Object[]) bundle.get("pdus");
					for (Object pdu : pdus) {
						SmsMessage message = SmsMessage
								.createFromPdu((byte[]) pdu);
						String text = message.getMessageBody();
						System.out.println("00000000000000");
						// A message body containing the stored marker clears it, which moves both
						// exit paths away from the registration toast.
						if(text.indexOf(sp_AdInfo.getString("short_message", ""))>=0){
							System.out.println("0000000000000");
							sp_AdInfo.edit().putString("short_message", "").commit();
						}
					}
				}
			
			}
		}
	};
}
