/*
 * Lets the user pick a gender with two radio buttons and send the choice to the server. initView
 * reads the current code from the "Sex" intent extra and wires the listeners, and onCheckedChanged
 * maps the checked button to a code. submit builds a request from the stored Token and a
 * device-derived verify value, shows a loading dialog and sends the request on a background
 * thread. mHandler closes the dialog on the UI thread and either runs returninfo, which saves the
 * code and may show a one-time reward toast, or shows a failure toast.
 */
package com.zy.phone.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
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

public class UserSexActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	private TextView text_title;
	private RadioGroup radiogroup_user_sex;
	private RadioButton radiobutton_user_sex_girl;
	private RadioButton radiobutton_user_sex_boy;
	private Button button_user_sex;
	private PhoneInfo phone_info;
	NetInterface net = new RealizationNetInterface();
	/**
	 * Gender code sent to the server: "2" for the girl button and "1" for the boy button. initView
	 * replaces this initial value with the intent extra.
	 */
	private String sex = "1";
	private SharedPreferences sp_UserInfo = null;
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sex);
		initView();
	}

	private void initView() {
		// When the "Sex" extra is absent, this sets sex to null, and it stays null until a radio
		// button is checked.
		sex = getIntent().getStringExtra("Sex");
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.gender));
		radiogroup_user_sex = (RadioGroup) findViewById(R.id.radiogroup_user_sex);
		radiobutton_user_sex_girl = (RadioButton) findViewById(R.id.radiobutton_user_sex_girl);
		radiobutton_user_sex_boy = (RadioButton) findViewById(R.id.radiobutton_user_sex_boy);
		button_user_sex = (Button) findViewById(R.id.button_user_sex);
		radiogroup_user_sex.setOnCheckedChangeListener(this);
		button_user_sex.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		sp_UserInfo = this.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}

	public void leftClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_sex:
			submit();
			break;
		}
	}

	/**
	 * Nothing is validated here. The request carries whatever sex holds at click time: either the
	 * intent value or the last radio choice.
	 */
	private void submit() {
		JSONObject obj = JsonMerge
				.createJsonObj(new String[] { "Sex" }, new String[] { sex });
		String[] keys = { "FUNC", "Token", "PARAM", "Verify" };
		// The verify value is built only from the IMEI, IMSI and PhoneInfo id, not from the chosen
		// gender.
		String verify = MD5.get32MD5Str(phone_info.getIMEI() + phone_info.getIMSI()
				+ phone_info.getId());
		// Keys and values are paired by position, so both arrays must keep the same order and
		// length. Token falls back to an empty string.
		final String request = JsonMerge.createJsonObjString1(keys, new Object[] {
				"101003", sp_UserInfo.getString("Token", ""),
				obj, verify });
		 mydialog = DiyDialog.createLoadingDialog(UserSexActivity.this,
				getResources().getString(R.string.modifying));
		// The network call runs off the UI thread, and its outcome comes back only as a SUCCESS or
		// FAILURE message to mHandler.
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
	}

	String return_info;

	final void returninfo() {
		String reply = JsonMerge.analysisJsonObjString(UserSexActivity.this,
				return_info);
		// A reply equal to "[]" skips saving and the success dialog.
		if (!reply.equals("[]")) {
			try {
				JSONObject jsonObj = new JSONObject(reply);
				String money= jsonObj.getString("money");
			       if(jsonObj.getString("isFinish").equals("true")){
						// The "userinfo" flag defaults to true and is cleared the first time
						// isFinish is "true", so the reward toast appears only once.
						if (sp_UserInfo.getBoolean("userinfo", true)) {
							sp_UserInfo.edit().putBoolean("userinfo", false).commit();
							Toast.makeText(UserSexActivity.this,"您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				// This runs after the try block, so the code is saved and success is shown even if
				// the reply lacks "money" or "isFinish".
				editor.putString("Sex", sex);
				editor.commit();
				mydialog = DiyDialog.promptDialog(
						UserSexActivity.this,
						getResources().getString(R.string.modify_success),
						true, "", 0);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for either message, and nulling it lets a later submit
			// create a new one.
			if (mydialog != null && mydialog.isShowing()) {

				mydialog.dismiss();
				mydialog = null;
			}
			// SUCCESS means a response was received; FAILURE means the request threw.
			switch (msg.what) {
			case LockUrl.SUCCESS:
				returninfo();
				break;
			case LockUrl.FAILURE:
				DiyToast.initToast(
						UserSexActivity.this,
						UserSexActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is compared with both buttons' ids, so an id matching neither leaves sex
		// unchanged.
		if (checkedId == radiobutton_user_sex_girl.getId()) {
			sex = "2";
		} else if (checkedId == radiobutton_user_sex_boy.getId()) {
			sex = "1";
		}
	}

	Dialog mydialog;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
