/*
 * Hosts the earnings web page and its native entry buttons. initView loads the page with
 * JavaScript on and a ProfitIntetface bridge named "android". When the page asks for a share, the
 * bridge sends a message to mHandler, which runs ShareManager.shareFromJson on the main thread for
 * the platform in msg.what. Authorization results come back through onActivityResult to the SSO
 * handlers registered in initView.
 */
package com.zy.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.b.a.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.WebLinks;
import com.zy.phone.profitinfo.ProfitInfo;
import com.zy.phone.userinfo.UserNewActivity;

/**
 * 收益主页：收益网页，以及收益详情、兑换、更多、邀请好友和新用户奖励的入口
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class ProfitActivity extends Activity implements View.OnClickListener {
	private WebView web_profit;
	private SharedPreferences sp_UserInfo;
	// Created in initView before the page loads, so it is already set when any share message
	// reaches mHandler.
	ProfitIntetface pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
		// Registered so that SysApplication.exit() can finish this screen along with the others.
		SysApplication.getInstance().addActivity(this);
		initView();
		// 新用户时显示新用户奖励入口，点击后打开新用户页
		sp_UserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		View newUserReward = findViewById(R.id.linear_profit_new_user_reward);
		// The flag defaults to false, so the reward entry shows only when NEWSUSER was stored as
		// true.
		newUserReward.setVisibility(sp_UserInfo.getBoolean("NEWSUSER", false) ? View.VISIBLE : View.GONE);
		newUserReward.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new ShareManager is enough here because the SSO handlers live on the shared static
		// service. getSsoHandler returns null when no handler matches the request code.
		UMSsoHandler ssoHandler = ShareManager.create(this).getShareService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 网页请求的分享
	public Handler mHandler = new Handler() {
		// The Handler is created on the main thread with no looper argument, so it binds to the
		// main looper. Share calls from the page's JavaScript thread are therefore handled on the
		// UI thread.
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the LockUrl platform code and msg.obj is the share JSON; unknown codes
			// are ignored.
			switch (msg.what) {
			case LockUrl.WEIXIN:
				ShareManager.create(ProfitActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.WEIXIN, pro);
				break;
			case LockUrl.WEIXIN_CIRCLE:
				ShareManager.create(ProfitActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.WEIXIN_CIRCLE, pro);
				break;
			case LockUrl.QQ:
				ShareManager.create(ProfitActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.QQ, pro);
				break;
			case LockUrl.QZONE:
				ShareManager.create(ProfitActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.QZONE, pro);
				break;
			case LockUrl.XINLANG:
				ShareManager.create(ProfitActivity.this).shareFromJson(msg.obj.toString(), SHARE_MEDIA.SINA, pro);
				break;
			}
		}
	};

	private void initView() {
		web_profit = (WebView) findViewById(R.id.web_profit);
		web_profit.getSettings().setDefaultTextEncodingName("UTF-8");
		// Needed for the page to call the "android" bridge at all.
		web_profit.getSettings().setJavaScriptEnabled(true);
		web_profit.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebLinks.open(ProfitActivity.this, view, LockUrl.INTRANET_PROFIT, url);//站内链接留在本页，站外链接交给系统打开
				// Returning true stops the WebView from loading the URL itself, so every link goes
				// through WebLinks.open.
				return true;
			}
		});
		pro = new ProfitIntetface(this, web_profit, mHandler);
		// Added before loadUrl, so the bridge is present when the page first runs.
		web_profit.addJavascriptInterface(pro, "android");
		web_profit.loadUrl(LockUrl.INTRANET_PROFIT);
		// Done here so that onActivityResult can find a handler when authorization returns.
		ShareManager.create(this).registerSsoListeners();

		findViewById(R.id.linear_current_yield).setOnClickListener(this);
		findViewById(R.id.text_profit_top_number_exchange).setOnClickListener(this);
		findViewById(R.id.linear_top_right_button).setOnClickListener(this);
		findViewById(R.id.linear_profit_Invite_friends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unrecognised ids return from the default branch, so no empty intent is started.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_current_yield:// 收益详情
			intent.setClass(this, ProfitInfo.class);
			break;
		case R.id.text_profit_top_number_exchange:// 兑换
			intent.setClass(this, ExchangeAcivity.class);
			break;
		case R.id.linear_top_right_button:// 更多
			intent.setClass(this, MoreActivity.class);
			break;
		case R.id.linear_profit_Invite_friends:// 邀请好友
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", LockUrl.INTRANET_KIM);
			intent.putExtra("type", "1");
			break;
		case R.id.linear_profit_new_user_reward:// 新用户奖励
			// The flag is cleared and the entry hidden before launching, so the entry does not
			// come back the next time this screen is created. commit is synchronous.
			sp_UserInfo.edit().putBoolean("NEWSUSER", false).commit();
			v.setVisibility(View.GONE);
			intent.setClass(this, UserNewActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
