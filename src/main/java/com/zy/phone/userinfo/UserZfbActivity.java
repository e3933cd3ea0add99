/*
 * Lets the user edit a stored Alipay account value and send it to the server. initView fills the
 * field from the "Zfb" intent extra. submit checks the length, builds a request from the stored
 * Token and a device-derived verify value, shows a loading dialog and sends the request on a
 * background thread, which stores the reply in return_info. mHandler closes the dialog on the UI
 * thread and either calls returninfo or shows a failure toast. returninfo saves the value under
 * "Zfb" and shows a success dialog only when the parsed reply equals "[]".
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
import android.widget.EditText;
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

import org.json.JSONObject;

public class UserZfbActivity extends Activity implements OnClickListener {
	private TextView text_title;
	private EditText edit_user_zfb;
	private Button button_user_zfb;
	private PhoneInfo phone_info;
	/**
	 * Trimmed input kept between submit and returninfo, which writes it to preferences once the
	 * reply arrives.
	 */
	private String zfb;
	NetInterface net = new RealizationNetInterface();
	private SharedPreferences sp_UserInfo = null;
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_zfb);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.zfb));
		edit_user_zfb = (EditText) findViewById(R.id.edit_user_zfb);
		button_user_zfb = (Button) findViewById(R.id.button_user_zfb);
		button_user_zfb.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		edit_user_zfb.setText(getIntent().getStringExtra("Zfb"));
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
		case R.id.button_user_zfb:
			submit();
			break;
		default:
			break;
		}
	}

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

	private void submit() {
		zfb = edit_user_zfb.getText().toString().trim();
		// Accepts 1 to 30 characters after trimming. An all-space entry trims to length 0 and gets
		// the empty-input error.
		if (zfb.length() == 0) {
			edit_user_zfb.setError(getApplicationContext().getText(
					R.string.input_mail_null));
			edit_user_zfb.setFocusableInTouchMode(true);
			edit_user_zfb.requestFocusFromTouch();
		} else if (zfb.length() > 30) {
			edit_user_zfb.setError(getApplicationContext().getText(
					R.string.input_toolong));
			edit_user_zfb.setFocusableInTouchMode(true);
			edit_user_zfb.requestFocusFromTouch();
		} else {
			// The value is sent under the "Alipay" key but stored locally under "Zfb", the same
			// name as the intent extra.
			JSONObject obj = JsonMerge.createJsonObj(new String[] { "Alipay" },
					new String[] { zfb });
			String[] keys = { "FUNC", "Token", "PARAM", "Verify" };
			String verify = MD5.get32MD5Str(phone_info.getIMEI()
					+ phone_info.getIMSI() + phone_info.getId());
			// Keys and values are paired by position, so both arrays must keep the same order and
			// length. Token falls back to an empty string when none is stored.
			final String request = JsonMerge.createJsonObjString1(keys, new Object[] {
					"101003", sp_UserInfo.getString("Token", ""),
					obj, verify });
			mydialog = DiyDialog.createLoadingDialog(UserZfbActivity.this,
					getResources().getString(R.string.modifying));
			// The request runs on a new thread, and the outcome reaches the UI only through
			// mHandler's SUCCESS or FAILURE message.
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
	}

	String return_info;

	final void returninfo() {
		String reply = JsonMerge.analysisJsonObjString(UserZfbActivity.this,
				return_info);
		// Only a reply equal to "[]" saves the value and shows the success dialog. Any other reply
		// ends here with the loading dialog already closed and nothing shown.
		if (reply.equals("[]")) {
			editor.putString("Zfb", zfb);
			editor.commit();
			mydialog = DiyDialog.promptDialog(
					UserZfbActivity.this,
					getResources().getString(R.string.modify_success), true, "",
					0);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed before either branch, and the field is nulled so the
			// next submit can create a fresh one.
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			// SUCCESS means a response was received; FAILURE means the request threw.
			switch (msg.what) {
			// SUCCESS only means getLoginData returned without throwing. Whether anything is saved
			// is decided in returninfo.
			case LockUrl.SUCCESS:
				returninfo();
				break;
			case LockUrl.FAILURE:
				DiyToast.initToast(
						UserZfbActivity.this,
						UserZfbActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	Dialog mydialog;
}
