/*
 * Lets the user edit a birthday split across year, month and day fields, and sends it to the
 * server. initView fills the fields by splitting the dash-separated Birthday extra. The submit
 * button calls submit, which range-checks the numbers, shows a loading dialog and posts the
 * request on a worker thread. The worker stores the raw reply in return_info and posts SUCCESS or
 * FAILURE to mHandler, which closes the dialog; on success, returninfo parses the reply, saves the
 * date to the UserInfo preferences and shows a success prompt. user_year, user_month and user_day
 * are shared by submit and returninfo, so the saved value is whatever submit last read.
 */
package com.zy.phone.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class UserBirthdayActivity extends Activity implements OnClickListener
{
	private TextView text_title;
	private EditText edit_user_year, edit_user_april, edit_user_day;
	private PhoneInfo phone_info;
	/**
	 * Holds the loading dialog while a request runs; the handler dismisses and nulls it, and
	 * returninfo then reuses the field for the success prompt.
	 */
	Dialog mydialog;
	NetInterface net = new RealizationNetInterface();// 数据接口
	/**
	 * Written by the worker thread and read by returninfo on the main thread, after the SUCCESS
	 * message arrives.
	 */
	String return_info;
	private SharedPreferences sp_UserInfo = null;
	private Editor editor;
	/**
	 * Filled from the intent in initView and overwritten from the fields on each submit;
	 * returninfo joins them with dashes to store in preferences.
	 */
	private String user_year, user_month, user_day;// 生日
	private Button button_user_birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_birthday);
		initView();
	}

	private void initView()
	{
		text_title = (TextView) findViewById(R.id.text_title);
		text_title
				.setText(getResources().getString(R.string.birthday));
		edit_user_year = (EditText) findViewById(R.id.edit_user_year);
		edit_user_april = (EditText) findViewById(R.id.edit_user_april);
		edit_user_day = (EditText) findViewById(R.id.edit_user_day);
		button_user_birthday = (Button) findViewById(R.id.button_user_birthday);
		button_user_birthday.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		// These are the same UserInfo preferences that UserMainActivity rereads on restart, so a
		// saved Birthday shows there when the user returns.
		sp_UserInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
		String birthday = this.getIntent().getStringExtra("Birthday");
		// An empty extra leaves all three fields blank. The split uses the first and last dash:
		// for 1990-01-01 the first dash is at index 4, giving year 0..4; the last dash is at 7,
		// giving month 5..7 and day from 8.
		if (!birthday.equals("")) {
			// 1990-01-01
			user_year = birthday.substring(0, birthday.indexOf("-"));
			user_month = birthday.substring(birthday.indexOf("-") + 1,
					birthday.lastIndexOf("-"));
			user_day = birthday.substring(birthday.lastIndexOf("-") + 1,
					birthday.length());
			edit_user_year.setText(user_year);
			edit_user_april.setText(user_month);
			edit_user_day.setText(user_day);
		}
	}

	public void leftClick(View view)
	{
		this.finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_user_birthday:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit()
	{
		try
		{
			user_year = edit_user_year.getText().toString().trim();
			user_month = edit_user_april.getText().toString().trim();
			user_day = edit_user_day.getText().toString().trim();

			// Empty or non-numeric input throws here and lands in the catch at the end, so nothing
			// is sent and an input-error toast is shown.
			int year = Integer.parseInt(user_year);
			int month = Integer.parseInt(user_month);
			int day = Integer.parseInt(user_day);

			// Checks run year, then month, then day. The first out-of-range value gets an error on
			// its own field and takes focus, and nothing is sent. Day is checked only against 1 to
			// 31, whatever the month.
			if( 1930 <= year && year <= 2050 ) {
				if( 1 <= month && month <= 12 ) {
					if( 1 <= day && day <= 31 ) {
						// The date is sent as typed, so inputs 1990, 1 and 5 give 1990-1-5, while
						// 01 stays 01.
						JSONObject body = JsonMerge.createJsonObj(
								new String[] { "Birthday" }, new String[] { user_year + "-" + user_month + "-" + user_day });
						// Func
						// 功能名称
						// Token
						// 令牌
						// Param
						// 参数
						// Verfiy
						// 验证
						String head[] = { "FUNC", "Token", "PARAM", "Verify" };
						// Verify is the MD5.get32MD5Str hash of IMEI, IMSI and id, joined with no
						// separator.
						String vstr = phone_info.getIMEI() + phone_info.getIMSI()
								+ phone_info.getId();
						String verify = MD5.get32MD5Str(vstr);
						// Values line up by position with head: the function code, the stored
						// Token (empty if none), the body object and the verify hash.
						final String request = JsonMerge.createJsonObjString1(head,
								new Object[] { "101003", sp_UserInfo.getString("Token", ""), body, verify });
						mydialog = DiyDialog.createLoadingDialog(this, getResources()
								.getString(R.string.modifying));
						// The request runs off the UI thread. return_info is set before SUCCESS is
						// posted, so the handler reads the reply; any exception posts FAILURE instead.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									return_info = net.getLoginData("MSG", request);
									mHandler.sendEmptyMessage(LockUrl.SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(LockUrl.FAILURE);
								}
							}
						}).start();
					}else{
						edit_user_day.setError(getApplicationContext().getText(R.string.input_day_error));
						// Making the field focusable in touch mode lets requestFocusFromTouch move
						// focus there, so the error shows on that field.
						edit_user_day.setFocusableInTouchMode(true);
						edit_user_day.requestFocusFromTouch();
					}
				}else{
					edit_user_april.setError(getApplicationContext().getText(R.string.input_april_error));
					edit_user_april.setFocusableInTouchMode(true);
					edit_user_april.requestFocusFromTouch();
				}
			}else{
				edit_user_year.setError(getApplicationContext().getText(R.string.input_year_error));
				edit_user_year.setFocusableInTouchMode(true);
				edit_user_year.requestFocusFromTouch();
			}

		} catch (Exception e) {
			e.printStackTrace();
			DiyToast.initToast(this, getResources().getString(R.string.input_error), Toast.LENGTH_SHORT);
		}

	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.FAILURE:
				// 获取数据失败
				DiyToast.initToast(
						UserBirthdayActivity.this,
						UserBirthdayActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			}
		}
	};

	final void returninfo()
	{
		String s = JsonMerge.analysisJsonObjString(UserBirthdayActivity.this, return_info);
		// A reply that analysisJsonObjString turns into "[]" saves nothing and shows no prompt.
		if (!s.equals("[]")) {

			try {
				JSONObject mj=new JSONObject(s);
				String money=mj.getString("money");
				String isFinish=mj.getString("isFinish");
				// The reward toast shows only when isFinish is "true" and the userinfo flag is
				// still true; a missing key reads as true. Clearing the flag stops the toast on
				// later edits.
				if(isFinish.equals("true")) {
					if(sp_UserInfo.getBoolean("userinfo", true)) {
						sp_UserInfo.edit().putBoolean("userinfo", false).commit();
						Toast.makeText(this, "您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				// A reply without money or isFinish only skips the reward; the birthday is still
				// saved and the prompt still shown below.
				e.printStackTrace();
			}
			editor.putString("Birthday", user_year+"-"+user_month+"-"+user_day);
			editor.commit();
			mydialog = DiyDialog.promptDialog(UserBirthdayActivity.this,
					getResources().getString(R.string.modify_success), true,
					"", 0);
		}
	}

}
