/*
 * Runs the sign-up screen. onCreate inflates the layout and initView wires the views; submit then
 * checks the typed text, the terms checkbox and the device identifiers before posting a
 * registration request on a worker thread. The worker stores the reply in return_info and posts
 * SUCCESS or FAILURE to mHandler. mHandler closes the loading dialog on the main thread and, on
 * success, lets returninfo save the account fields into the "UserInfo" preferences and open
 * MainLockActivity. The request has the same shape as the login request but carries the invite
 * code as Referral and Register set to "1".
 */
package com.zy.phone.login;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.zy.phone.about.AboutLockInfoActivity;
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

import org.json.JSONObject;

public class UserRegistrationActivity extends Activity implements
		View.OnClickListener {
	//  用户注册
	private TextView text_register_login, text_register_consent_clause;
	private CheckBox checkbox__register_consent_clause;
	private Button button_register;
	private EditText edit_register_userpassword, edit_register_invite_friends;
	private PhoneInfo phone_info;
	private SharedPreferences sp_UserInfo = null;
	private SharedPreferences.Editor editor;
	private static final int FAILURE = 0x101, SUCCESS = 0x102;
	NetInterface net = new RealizationNetInterface();
	Dialog mydialog;
	String return_info;
	private boolean check_terms;

	/**
	 * Runs on the main thread that created it, and always dismisses the loading dialog before
	 * handling the result. Unlike login, a failure keeps the typed text.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (null != mydialog && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case FAILURE:
				DiyToast.initToast(UserRegistrationActivity.this, getResources()
						.getString(R.string.login_failure), Toast.LENGTH_SHORT);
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
		setContentView(R.layout.activity_user_register);
		initView();
	}

	private void initView() {
		text_register_login = (TextView) findViewById(R.id.text_register_login);
		edit_register_invite_friends = (EditText) findViewById(R.id.edit_register_invite_friends);
		edit_register_userpassword = (EditText) findViewById(R.id.edit_register_userpassword);
		button_register = (Button) findViewById(R.id.button_register);
		checkbox__register_consent_clause = (CheckBox) findViewById(R.id.checkbox__register_consent_clause);
		text_register_consent_clause = (TextView) findViewById(R.id.text_register_consent_clause);
		button_register.setOnClickListener(this);
		text_register_login.setOnClickListener(this);
		text_register_consent_clause.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		sp_UserInfo = this.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			submit();
			break;
		case R.id.text_register_login:
			// Switching to login finishes this screen, so the two are not stacked.
			Intent logintent = new Intent(UserRegistrationActivity.this,UserLoginActivity.class);
			startActivity(logintent);
			UserRegistrationActivity.this.finish();
			break;
		case R.id.text_register_consent_clause:
			// Opens the terms page in AboutLockInfoActivity, passing a title and the URL to load
			// as extras.
			check_terms = true;
			Intent intent= new Intent(UserRegistrationActivity.this,AboutLockInfoActivity.class);
			intent.putExtra("TITLE_NAME", this.getResources().getString(R.string.market_clause));
			intent.putExtra("LOADURL", "http://app.example/help/clause.html");
			startActivity(intent);
		default:
			break;
		}

	}

	private void submit() {
		// The invite code is sent as Referral without any checks and may be empty.
		String key = edit_register_invite_friends.getText().toString().trim();
		// Sent as PassWord, with the same rules as login: not empty, at most 20 characters, and at
		// least one ASCII letter or digit ("x!" passes, "!!" fails).
		String regtel = edit_register_userpassword.getText().toString().trim();
		String regEx = "[A-Za-z0-9]";
		Pattern pa = Pattern.compile(regEx);
		Matcher ma = pa.matcher(regtel);
		if (regtel.length() == 0) {
			edit_register_userpassword.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_register_userpassword.setFocusableInTouchMode(true);
			edit_register_userpassword.requestFocusFromTouch();
		} else {
			if (regtel.length() > 20) {
				edit_register_userpassword.setError(getApplicationContext()
						.getText(R.string.input_toolong));
				edit_register_userpassword.setFocusableInTouchMode(true);
				edit_register_userpassword.requestFocusFromTouch();
			} else {
				if (ma.find()) {
					// The terms box must be ticked before the device checks run.
					if (!checkbox__register_consent_clause.isChecked()) {
						Toast.makeText(this, "请先勾选服务条款", Toast.LENGTH_SHORT)
								.show();
					} else {
						// IMEI and IMSI must each be 13 to 15 characters. Either failing shows the
						// same device toast and sends no request, whereas login only warns about a
						// bad IMSI.
						if (phone_info.getIMEI().length() > 15
								|| phone_info.getIMEI().length() < 13) {
							DiyToast.initToast(this, "该设备不正常", Toast.LENGTH_LONG);
						} else {
							if (phone_info.getIMSI().length() > 15
									|| phone_info.getIMSI().length() < 13) {
								DiyToast.initToast(this, "该设备不正常", Toast.LENGTH_LONG);
							} else {
								JSONObject jsonparam = JsonMerge
										.createJsonObj(
												new String[] { "IMEI", "IMSI",
														"AndroidId", "Phone",
														"Email", "PassWord",
														"Version", "SysVer",
														"Model", "NetType",
														"Referral", "Channel",
														"Register" },
												new String[] {
														phone_info.getIMEI(),
														phone_info.getIMSI(),
														phone_info.getId(),
														"",
														"",
														regtel,
														LockUrl.VERSION,
														phone_info
																.getPhoneVersion(),
														phone_info
																.getPhoneModels(),
														phone_info
																.getNetWorkType(),
														key, LockUrl.CHANNEL_NO, "1" });
								// Verify is the MD5 of IMEI, IMSI and Android ID concatenated, and
								// FUNC is the same code the login request uses.
								final String json_user_login = JsonMerge
										.createJsonObjString1(
												new String[] { "FUNC", "Token",
														"PARAM", "Verify" },
												new Object[] {
														"101001",
														"",jsonparam,MD5.get32MD5Str(phone_info.getIMEI()+
														phone_info.getIMSI()+phone_info.getId()) });
								// Kept in the field so mHandler can dismiss it when the worker
								// reports back.
								mydialog = DiyDialog
										.createLoadingDialog(
												UserRegistrationActivity.this,
												getResources().getString(
														R.string.Loading));
								new Thread(new Runnable() {
									public void run() {
										try {
											// return_info is assigned before SUCCESS is posted, so
											// returninfo reads this reply.
											return_info = net.getLoginData(
													"MSG", json_user_login);
											mHandler.sendEmptyMessage(SUCCESS);

										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendEmptyMessage(FAILURE);
										}
									}
								}).start();
							}
						}
					}
				} else {
					edit_register_userpassword.setError(getApplicationContext()
							.getText(R.string.input_error));
					edit_register_userpassword.setFocusableInTouchMode(true);
					edit_register_userpassword.requestFocusFromTouch();
				}
			}
		}
	}
	final void returninfo() {
		try {
			// The payload is decoded by JsonMerge, while Code is read from the raw reply; "401"
			// opens the update prompt with Url and keeps this screen.
			JSONObject json = new JSONObject(
					JsonMerge
							.analysisJsonObjString(UserRegistrationActivity.this,
									return_info));
			if (new JSONObject(return_info).getString("Code").equals("401")) {// 强制更新跳转
			
				DiyDialog.promptDialog(
						UserRegistrationActivity.this, getResources().getString(
								R.string.updata_version), false, json
								.getString("Url"), 2);
			} else {
				String Token =  json.getString("Token");// 账户标识
				String NickName = json.getString("NickName");// 昵称
				String Sex = json.getString("Sex");
				String state = json.getString("State");
				String email = json.getString("Email");
				// Address is stored whole here; it is not split into Province, City and County,
				// and no feature flags are written.
				String Address = json.getString("Address");// 联系地址区域
				String Phone = json.getString("Phone");// 联系方式
				String Birthday = json.getString("Birthday");

				editor.putString("Token", Token);
				editor.putString("NickName", NickName);
				editor.putString("Sex", Sex);
				editor.putString("State", state);
				editor.putString("Email", email);
				editor.putString("Address", Address);
				editor.putString("Phone", Phone);
				// Also records the app's VERSION constant, which login does not store.
				editor.putString("VERSION", LockUrl.VERSION);
				editor.putString("Birthday", Birthday);
				// Written synchronously before MainLockActivity starts, so it finds the saved
				// values.
				editor.commit();
				Intent loginmain = new Intent(UserRegistrationActivity.this,MainLockActivity.class);
				startActivity(loginmain);
				finish();
			}
		} catch (Exception e) {
			// Parse errors and missing keys are only logged; the user stays on this screen with no
			// message.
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
