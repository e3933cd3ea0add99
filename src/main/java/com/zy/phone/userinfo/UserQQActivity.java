/*
 * Lets the user edit a stored QQ value and send it to the server. initView fills the field from
 * the "QQ" intent extra and opens the "UserInfo" preferences. submit checks the length, builds a
 * request from the stored Token and a device-derived verify value, shows a loading dialog and
 * sends the request on a background thread. That thread keeps the raw reply in return_info and
 * signals mHandler, which closes the dialog on the UI thread. The handler then either runs
 * returninfo, which saves the value and may show a one-time reward toast, or shows a failure
 * toast.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserQQActivity extends Activity implements OnClickListener {
	private TextView text_title;
	private EditText edit_user_qq;
	private Button button_user_qq;
	private PhoneInfo phone_info;
	/**
	 * Trimmed input set by submit before the thread starts and read again by returninfo when the
	 * reply arrives.
	 */
	private String QQ;
	NetInterface net = new RealizationNetInterface();
	private SharedPreferences sp_UserInfo = null;
	private Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_qq);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.QQ));
		edit_user_qq = (EditText) findViewById(R.id.edit_user_qq);
		button_user_qq = (Button) findViewById(R.id.button_user_qq);
		button_user_qq.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		edit_user_qq.setText(getIntent().getStringExtra("QQ"));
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
		case R.id.button_user_qq:
			submit();
			break;
		}
	}

	private void submit() {
		QQ = edit_user_qq.getText().toString().trim();
		// Valid lengths are 5 to 11 characters after trimming: "1234" (4) fails here and a
		// 12-digit entry fails the next branch.
		if (QQ.length() < 5) {
			edit_user_qq.setError(getApplicationContext().getText(
					R.string.input_day_error));
			// Making the field focusable in touch mode lets requestFocusFromTouch move focus
			// there, so the error shows on it.
			edit_user_qq.setFocusableInTouchMode(true);
			edit_user_qq.requestFocusFromTouch();
		} else if (QQ.length() > 11) {
			edit_user_qq.setError(getApplicationContext().getText(
					R.string.input_day_error));
			edit_user_qq.setFocusableInTouchMode(true);
			edit_user_qq.requestFocusFromTouch();
		} else {
			JSONObject obj = JsonMerge.createJsonObj(new String[] { "QQ" },
					new String[] { QQ });
			String[] keys = { "FUNC", "Token", "PARAM", "Verify" };
			String verify = MD5.get32MD5Str(phone_info.getIMEI()
					+ phone_info.getIMSI() + phone_info.getId());
			// Keys and values are paired by position, so both arrays must keep the same order and
			// length. Token falls back to an empty string when none is stored.
			final String request = JsonMerge.createJsonObjString1(keys, new Object[] {
					"101003", sp_UserInfo.getString("Token", ""),
					obj, verify });
			 mydialog = DiyDialog.createLoadingDialog(UserQQActivity.this,
					getResources().getString(R.string.modifying));
			// The network call runs off the UI thread and reports back only through mHandler
			// messages, never by touching views here.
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
		String reply = JsonMerge.analysisJsonObjString(UserQQActivity.this,
				return_info);
		// A reply equal to "[]" is skipped entirely, so nothing is saved and no dialog appears.
		if (!reply.equals("[]")) {
			try {
				JSONObject jsonObj = new JSONObject(reply);
				String money= jsonObj.getString("money");
			       if(jsonObj.getString("isFinish").equals("true")){
						// The "userinfo" flag defaults to true and is set to false the first time
						// isFinish is "true", so later completions skip the reward toast.
						if (sp_UserInfo.getBoolean("userinfo",true)) {
							sp_UserInfo.edit().putBoolean("userinfo", false).commit();
							Toast.makeText(UserQQActivity.this,"您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				// This runs after the try block, so the QQ is saved and success is shown even when
				// parsing throws.
				editor.putString("QQ", QQ);
				editor.commit();
				mydialog = DiyDialog.promptDialog(
						UserQQActivity.this,
						getResources().getString(R.string.modify_success),
						true, "", 0);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for both outcomes before branching. Nulling the field
			// lets a later submit create a new one.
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
						UserQQActivity.this,
						UserQQActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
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
