/*
 * Menu screen that routes row taps to other activities and runs a version check against the
 * backend. checkUpdate builds a "101000" request with the current version and channel, shows a
 * loading dialog, posts from a worker thread, and signals mHandler with SUCCESS or FAILURE. The
 * handler closes the dialog before it dispatches. returninfo then reads Code: 401 shows an update
 * prompt with the download URL, 200 shows a toast, and any other code does nothing. onResume and
 * onPause report the session to Umeng analytics.
 */
package com.zy.phone.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.about.AboutLockActivity;
import com.zy.phone.about.AboutLockInfoActivity;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.download.UserDownloadAcitivity;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.lockset.LockSetAcitivity;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;
import com.zy.phone.userinfo.UserMainActivity;

import org.json.JSONObject;

public class MoreActivity extends Activity implements View.OnClickListener {

	private LinearLayout linear_top_left_button;
	private TextView text_title;
	private RelativeLayout relative_more_download;
	private RelativeLayout relative_more_user;
	private RelativeLayout relative_more_set;
	private RelativeLayout relative_more_about;
	private RelativeLayout relative_more_activity, relative_more_customer;
	private RelativeLayout relative_more_check_updates;
	private RelativeLayout relative_more_networkcontrol;
	Dialog mydialog;
	private PhoneInfo phone_info;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp_UserInfo = null;
	String return_info;
	NetInterface net=new RealizationNetInterface();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
		SysApplication.getInstance().addActivity(this); 
	}

	// 加载布局
	private void initView() {

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.more));
		linear_top_left_button = (LinearLayout) findViewById(R.id.linear_top_left_button);
		// The top-left back button is hidden, since this screen has no back action in its header.
		linear_top_left_button.setVisibility(View.GONE);
		relative_more_set = (RelativeLayout) findViewById(R.id.relative_more_set);
		relative_more_networkcontrol = (RelativeLayout) findViewById(R.id.relative_more_networkcontrol);
		relative_more_download = (RelativeLayout) findViewById(R.id.relative_more_download);
		relative_more_user = (RelativeLayout) findViewById(R.id.relative_more_user);
		relative_more_about = (RelativeLayout) findViewById(R.id.relative_more_about);
		relative_more_activity = (RelativeLayout) findViewById(R.id.relative_more_activity);
		relative_more_check_updates = (RelativeLayout) findViewById(R.id.relative_more_check_updates);
		relative_more_customer = (RelativeLayout) findViewById(R.id.relative_more_customer);
		relative_more_set.setOnClickListener(this);
		relative_more_networkcontrol.setOnClickListener(this);
		relative_more_download.setOnClickListener(this);
		relative_more_user.setOnClickListener(this);
		relative_more_about.setOnClickListener(this);
		relative_more_activity.setOnClickListener(this);
		relative_more_check_updates.setOnClickListener(this);
		relative_more_customer.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		sp_UserInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// One Intent is reused; each case sets its target class before starting it.
		Intent more_intent = new Intent();
		switch (v.getId()) {
		case R.id.relative_more_set:
			more_intent.setClass(this, LockSetAcitivity.class);
			startActivity(more_intent);
			break;

		case R.id.relative_more_user:
			more_intent.setClass(this, UserMainActivity.class);
			startActivity(more_intent);
			break;
		case R.id.relative_more_download:
			more_intent.setClass(this, UserDownloadAcitivity.class);
			startActivity(more_intent);
			break;
		case R.id.relative_more_check_updates:
				checkUpdate();
			break;
		case R.id.relative_more_about:
			more_intent.setClass(this, AboutLockActivity.class);
			startActivity(more_intent);
			break;
		case R.id.relative_more_activity:
			more_intent.setClass(this, AboutLockInfoActivity.class);
			// The info screen takes its title and page address from the TITLE_NAME and LOADURL
			// extras.
			more_intent.putExtra("TITLE_NAME", getResources().getString(
					R.string.activity_notice));
			more_intent.putExtra("LOADURL", "http://lockscreen.example/mobile/index.php/Home/Index/toNotice");
			startActivity(more_intent);
			break;
		case R.id.relative_more_customer:
			more_intent.setClass(this, AboutLockInfoActivity.class);
			more_intent.putExtra("TITLE_NAME",
					getResources().getString(R.string.customer));
			more_intent.putExtra("LOADURL",
					"http://www.appkefu.com/AppKeFu/float/weixin/chat.php?wg=YOUR_APPKEFU_GROUP&robot=false");
			startActivity(more_intent);
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, so the dialog and the toasts can be touched here.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closing the dialog before the switch means it goes away on success and on failure
			// alike. Setting it to null keeps a later message from dismissing it twice.
			if (mydialog!=null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog=null;
			}
			switch (msg.what) {
			case LockUrl.FAILURE:
				DiyToast.initToast(MoreActivity.this, getResources().getString(R.string.login_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uses the saved login Token, or "" if none is stored, and the same MD5 Verify value as the
	 * registration requests.
	 */
	private void checkUpdate(){
		JSONObject obj = JsonMerge.createJsonObj(
				new String[] { "Version","Channel" }, new String[] {LockUrl.VERSION,LockUrl.CHANNEL_NO});

		final String Str = JsonMerge.createJsonObjString1(new String[] {
				"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
				"101000", sp_UserInfo.getString("Token", ""), obj,
				MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId()) });
		// The dialog is created before the thread starts, so mydialog is already set when the
		// handler's message arrives.
		mydialog = DiyDialog.createLoadingDialog(MoreActivity.this, getResources().getString(R.string.Loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception sends FAILURE instead of SUCCESS, so exactly one message
					// reaches the handler per check.
					return_info = net.getLoginData("MSG", Str);
					mHandler.sendEmptyMessage(LockUrl.SUCCESS);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LockUrl.FAILURE);
				}

			}
		}).start();
	}

	
	/**
	 * Reads Code from the raw reply. On 401, analysisJsonObjString extracts the payload and its
	 * downUrl feeds the update prompt; on 200 a toast says the app is current. A null or
	 * unparseable reply, or a missing Code or downUrl, lands in the catch and shows the failure
	 * toast.
	 */
	final void returninfo() {
		try {
			 JSONObject object = new JSONObject(return_info);
			 if(object.getString("Code").equals("401")){
				 String result=JsonMerge.analysisJsonObjString(this, return_info);
				 JSONObject object1=new JSONObject(result);
				 DiyDialog.promptDialog(this, getResources().getString(R.string.updata_version), false, object1.getString("downUrl"), 2);
			 }else if(object.getString("Code").equals("200")){
				 Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			 }
		} catch (Exception e) {
			e.printStackTrace();
			DiyToast.initToast(MoreActivity.this, getResources().getString(R.string.login_failure), Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // MobclickAgent.onResume and onPause must stay paired in these lifecycle methods for the
	    // session to be tracked.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
