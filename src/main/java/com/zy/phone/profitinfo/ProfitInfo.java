/*
 * Shows the user's four reward amounts fetched from the server. onCreate binds the views and loads
 * the saved UserInfo preferences and PhoneInfo. getData then builds a request with function code
 * 101004, shows a loading dialog and makes the blocking call on a worker thread. The worker stores
 * the reply in return_info and posts SUCCESS or FAILURE to mHandler. mHandler runs on the main
 * thread, closes the dialog, and either shows a failure toast or lets returninfo parse the reply
 * into the four text views.
 */
package com.zy.phone.profitinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitInfo extends Activity {
	
	/**
	 * Loading dialog created by getData; mHandler dismisses it and clears the field when a result
	 * arrives.
	 */
	Dialog mydialog;
	
	private TextView text_title;
	private TextView text_profitinfo_left_reward;//左收益
	private TextView text_profitinfo_right_reward;//右收益
	private TextView text_profitinfo_down_reward;//间收益
	private TextView text_profitinfo_sign_reward;//签到收益
	
	private PhoneInfo phone_info;
	
	private SharedPreferences sp_UserInfo = null;
	
	String return_info;
	
	NetInterface net = new RealizationNetInterface();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activit_profit_info);

		// Must run before getData, which reads sp_UserInfo and phone_info; both stay null until
		// initView sets them.
		initView();
		
		// 获取收益数据
		getData();

	}

	// 初始化控件函数
	private void initView() {

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.profit_this));
		text_profitinfo_left_reward = (TextView) findViewById(R.id.text_profitinfo_left_reward);
		text_profitinfo_right_reward = (TextView) findViewById(R.id.text_profitinfo_right_reward);
		text_profitinfo_down_reward = (TextView) findViewById(R.id.text_profitinfo_down_reward);
		text_profitinfo_sign_reward = (TextView) findViewById(R.id.text_profitinfo_sign_reward);

		sp_UserInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		phone_info = new PhoneInfo(this);
	}
	
	// 返回按钮函数
	public void leftClick(View view) {
		finish();
	}
	
	// 获取数据
	private void getData(){
		
		// names and the values array are paired by position; PARAM is empty for this request, and
		// Token falls back to an empty string when none was saved.
		String[]names = {"FUNC","Token","PARAM","Verify"};
		String Verify = MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId());
		final String jsonstring = JsonMerge.createJsonObjString1(names, new Object[]{"101004",sp_UserInfo.getString("Token", ""),"",Verify});
		
		// Created before the thread starts, so mydialog is already set when mHandler receives the
		// result.
		mydialog = DiyDialog.createLoadingDialog(this,getResources().getString(R.string.modifying));

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// Written on the worker thread and read by returninfo() after message SUCCESS
					// arrives.
					return_info = net.getLoginData("MSG", jsonstring);

					mHandler.sendEmptyMessage(LockUrl.SUCCESS);

				} catch (Exception e) {

					e.printStackTrace();

					// Any exception from the request is reported as FAILURE.
					mHandler.sendEmptyMessage(LockUrl.FAILURE);
				}
			}
		}).start();
	}
	
	// 接收服务器返回值
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// mHandler is built during field initialisation on the main thread, so this runs there and
		// may update views.
		public void handleMessage(Message msg) {
			if (mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			// SUCCESS means return_info holds a reply; FAILURE means the request threw.
			switch (msg.what) {
			case LockUrl.FAILURE:
				DiyToast.initToast(ProfitInfo.this,getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			}
		}
	};
	
	// 解析服务器数据函数
	final void returninfo(){
		
		// A reply that is not a JSON object makes the JSONObject constructor throw, which ends in
		// the failure toast below.
		String return_json = JsonMerge.analysisJsonObjString(this, return_info);
		
		try {
			
			JSONObject js = new JSONObject(return_json);
			
			// Each value is shown with a yuan suffix, e.g. "1.5" becomes "1.5元". A missing key
			// throws JSONException, the remaining fields keep their layout text and the failure
			// toast is shown.
			text_profitinfo_left_reward.setText(js.getString("LSP")+"元");
			text_profitinfo_right_reward.setText(js.getString("RSP")+"元");
			text_profitinfo_down_reward.setText(js.getString("IP")+"元");
			text_profitinfo_sign_reward.setText(js.getString("SP")+"元");
			
		} catch (JSONException e) {
			e.printStackTrace();
			DiyToast.initToast(ProfitInfo.this,getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT);
		}
	}
}
