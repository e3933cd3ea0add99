/*
 * Runs the sign-in flow. onClick does the device checks and submit checks the typed text; login
 * then builds a JSON request from device identifiers and that text, posts it on a worker thread
 * and hands the outcome to mHandler on the main thread. On SUCCESS, returninfo parses the reply
 * and either shows an update prompt or stores the account fields and feature flags in the
 * "UserInfo" preferences before opening MainLockActivity. mydialog and return_info are shared
 * between the worker thread and the handler. initView must run before any click or submit, because
 * it sets the views, phone_info and editor they use. As written, onCreate opens MainLockActivity
 * and finishes at once without setting a layout.
 */
package com.zy.phone.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener {

	EditText edit_login_userpassword;
	private Button button_login_userpassword;
	private TextView text_login_back_passwrod, text_login_register;
	private PhoneInfo phone_info;

	/**
	 * Message codes that the worker thread in login posts and handleMessage switches on.
	 */
	private static final int FAILURE = 0x101, SUCCESS = 0x102;
	NetInterface net = new RealizationNetInterface();
	Dialog mydialog;
	/**
	 * Raw reply body, written by the worker thread just before it posts SUCCESS so returninfo can
	 * read it.
	 */
	String return_info;
	private SharedPreferences sp_UserInfo = null;
	private SharedPreferences.Editor editor;
	private String mailbox;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != mydialog && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case FAILURE:
				// A failed request clears the typed text so the user enters it again.
				edit_login_userpassword.setText("");
				DiyToast.initToast(UserLoginActivity.this,
						getResources().getString(R.string.login_failure), Toast.LENGTH_SHORT);
				break;
			case SUCCESS:
				returninfo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Goes straight to the main screen and closes this one; no layout is set on this path, so
		// none of the form views exist.
		Intent loginmain = new Intent(UserLoginActivity.this,MainLockActivity.class);
		startActivity(loginmain);
		finish();
	}
	/**
	 * Looks up the form views, routes their clicks to onClick and opens the private "UserInfo"
	 * preferences whose editor returninfo writes into. A layout containing these ids must already
	 * be set, or findViewById returns null.
	 */
	public void initView() {
		edit_login_userpassword = (EditText) findViewById(R.id.edit_login_userpassword);
		text_login_back_passwrod = (TextView) findViewById(R.id.text_login_back_passwrod);
		text_login_register = (TextView) findViewById(R.id.text_login_register);
		button_login_userpassword = (Button) findViewById(R.id.button_login_userpassword);
		text_login_back_passwrod.setOnClickListener(this);
		text_login_register.setOnClickListener(this);
		button_login_userpassword.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		sp_UserInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login_userpassword:
			// Login and registration are refused when PhoneInfo reports a CPU name of "0" or a
			// model of "virtual machine"; the password-recovery link below checks only the CPU
			// name.
			if (PhoneInfo.getCpuName().equals("0")
					|| phone_info.getPhoneModels().equals("virtual machine")) {
				DiyToast.initToast(UserLoginActivity.this,
						getResources().getString(R.string.no_use), Toast.LENGTH_SHORT);
			} else
				submit();
			break;
		case R.id.text_login_register:
			if (PhoneInfo.getCpuName().equals("0")
					|| phone_info.getPhoneModels().equals("virtual machine")) {
				DiyToast.initToast(UserLoginActivity.this,
						getResources().getString(R.string.no_use), Toast.LENGTH_SHORT);
			} else {
				startActivity(new Intent(UserLoginActivity.this,
						UserRegistrationActivity.class));
				// Finishing here removes login from the back stack, so leaving registration does
				// not return to it.
				UserLoginActivity.this.finish();
			}
			break;
		case R.id.text_login_back_passwrod:
			if (PhoneInfo.getCpuName().equals("0")) {
				DiyToast.initToast(UserLoginActivity.this,
						getResources().getString(R.string.no_use), Toast.LENGTH_SHORT);
			} else
				startActivity(new Intent(UserLoginActivity.this,
						UserBackPassWordActivity.class));
			break;
		}

	}

	private void submit() {
		// The trimmed text is sent as PassWord and is checked in order: empty, longer than 20
		// characters, then containing at least one ASCII letter or digit.
		String use_mail = edit_login_userpassword.getText().toString().trim();
		String regEx = "[A-Za-z0-9]";
		Pattern pa = Pattern.compile(regEx);
		// find() needs just one match anywhere, so "ab#" passes and "###" fails.
		Matcher ma = pa.matcher(use_mail);
		if (use_mail.length() == 0) {
			edit_login_userpassword.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_login_userpassword.setFocusableInTouchMode(true);
			edit_login_userpassword.requestFocusFromTouch();
		} else {
			if (use_mail.length() > 20) {
				edit_login_userpassword.setError(getApplicationContext()
						.getText(R.string.input_toolong));
				edit_login_userpassword.setFocusableInTouchMode(true);
				edit_login_userpassword.requestFocusFromTouch();
			} else {
				if (ma.find()) {
					// The IMEI must be 13 to 15 characters long; otherwise only a toast is shown
					// and no request is made.
					if (phone_info.getIMEI().length() > 15
							|| phone_info.getIMEI().length() < 13) {
						DiyToast.initToast(this, "该设备不正常", Toast.LENGTH_LONG);
					} else {
						// The two SIM checks below only show a toast; login is still called after
						// them.
						if (phone_info.getIMSI().length() > 15
								|| phone_info.getIMSI().length() < 13) {
							DiyToast.initToast(this, "请插入SIM卡", Toast.LENGTH_LONG);
							
						}
						if (LockUrl.DEFAULT_IMSI.equals(phone_info.getIMSI())) {
							DiyToast.initToast(this, "请插入有效的SIM卡", Toast.LENGTH_LONG);
						}
						login(use_mail);
					}
				} else {
					edit_login_userpassword.setError(getApplicationContext()
							.getText(R.string.input_error));
					edit_login_userpassword.setFocusableInTouchMode(true);
					edit_login_userpassword.requestFocusFromTouch();
				}
			}
		}
	}

	private void login(String regtel) {
		// Register is "0" and Referral is empty here; registration sends the same fields with "1"
		// and the invite code.
		JSONObject jsonparam = JsonMerge.createJsonObj(new String[] { "IMEI",
				"IMSI", "AndroidId", "Phone", "Email", "PassWord", "Version",
				"SysVer", "Model", "NetType", "Referral", "Channel",
				"Register" }, new String[] {
				phone_info.getIMEI(),
				phone_info.getIMSI(),
				phone_info.getId(), "", "", regtel, LockUrl.VERSION,
				phone_info.getPhoneVersion(), phone_info.getPhoneModels(),
				phone_info.getNetWorkType(), "", LockUrl.CHANNEL_NO, "0" });
		// Verify is the 32-character MD5 of IMEI, IMSI and Android ID joined with no separator,
		// and Token is sent empty.
		final String json_user_login = JsonMerge.createJsonObjString1(
				new String[] { "FUNC", "Token", "PARAM", "Verify" },
				new Object[] {
						"101001",
						"",
						jsonparam,
						MD5.get32MD5Str(phone_info.getIMEI()
								+ phone_info.getIMSI() + phone_info.getId()) });
		// Stored in the field so mHandler can dismiss it when the worker reports back.
		mydialog = DiyDialog.createLoadingDialog(UserLoginActivity.this,
				getResources().getString(R.string.Loading));
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any exception thrown here becomes FAILURE; any returned reply is posted as
					// SUCCESS and judged in returninfo.
					return_info = net.getLoginData("MSG", json_user_login);
					mHandler.sendEmptyMessage(SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAILURE);
				}
			}
		}).start();
	}
	final void returninfo() {
		try {
			String Province = "", City = "", County = "";
			// The payload is decoded by JsonMerge.analysisJsonObjString, while the status Code is
			// read from the raw reply itself.
			JSONObject json = new JSONObject(
					JsonMerge
							.analysisJsonObjString(UserLoginActivity.this,
									return_info));
			// Code "401" shows the update prompt with the payload's Url and stays on this screen;
			// any other code is treated as a successful login.
			if (new JSONObject(return_info).getString("Code").equals("401")) {// 强制更新跳转
			
				DiyDialog.promptDialog(
						UserLoginActivity.this, getResources().getString(
								R.string.updata_version), false, json
								.getString("Url"), 2);
			} else {
				String Token = json.getString("Token");// 账户标识
				String NickName = json.getString("NickName");// 昵称
				String Sex = json.getString("Sex");
				String state = json.getString("State");
				String email = json.getString("Email");
				String Address = json.getString("Address");// 联系地址区域
				String MemberOther = json.getString("MemberOther");
				String Phone = json.getString("Phone");// 联系方式
				String QQ = json.getString("QQ");
				String Birthday = json.getString("Birthday");
				// 把省市区提出来
				if(!Address.equals("")){
					String s = Address.substring(0, Address.lastIndexOf("|"));
					// split takes a regex, so the bar is escaped.
					String[] strArray = s.split("\\|");
					Province =  strArray[0];
					City = strArray[1];
					County = strArray[2];
					Address = Address.substring(Address.lastIndexOf("|")+1, Address.length());
	
				}		
				editor.putString("Token", Token);
				editor.putString("NickName", NickName);
				editor.putString("Sex", Sex);
				editor.putString("Birthday", Birthday);
				editor.putString("State", state);
				editor.putString("Email", email);
				editor.putString("Province", Province);
				editor.putString("City", City);
				editor.putString("County", County);
				editor.putString("Address", Address);
				editor.putString("Phone", Phone);
				editor.putString("QQ", QQ);
				// All feature flags are reset to false and NEWSUSER is set to true before the
				// loop, so only the TypeIds in this reply turn flags back on.
				editor.putBoolean("UpDonwPage", false);
				editor.putBoolean("WebAdsPrice", false);
				editor.putBoolean("WxSharePrice", false);
				editor.putBoolean("MainShare", false);
				editor.putBoolean("userinfo", false);
				editor.putBoolean("NEWSUSER", true);

				// MemberOther is a JSON array of objects. TypeId "1" to "5" each enable one flag,
				// other values are ignored, and a repeated TypeId just sets the same flag again.
				JSONArray jsonArray = new JSONArray(MemberOther);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject object = (JSONObject)jsonArray.get(i);
					String typeid = object.getString("TypeId");
					if(typeid.equals("1")){
						editor.putBoolean("userinfo", true); 
					}else if(typeid.equals("2")){
						editor.putBoolean("WxSharePrice", true);
					}else if(typeid.equals("3")){
						editor.putBoolean("MainShare", true);
					}else if(typeid.equals("4")){
						editor.putBoolean("UpDonwPage", true);
					}else if(typeid.equals("5")){
						editor.putBoolean("WebAdsPrice", true);
					}
				}
				// commit writes synchronously before MainLockActivity starts, so the new values
				// are already stored when it opens.
				editor.commit();
				
				Intent loginmain = new Intent(UserLoginActivity.this,MainLockActivity.class);
				startActivity(loginmain);
				finish();
			}
		} catch (Exception e) {
			// A parse error or missing key is only logged; no message is shown and the screen
			// stays open.
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
