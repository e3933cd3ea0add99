/*
 * Lets the user edit an email address and sends it to the server, using the same request shape as
 * the birthday screen. initView fills the field from the Email extra. submit validates the text,
 * opens a loading dialog and runs the request on a worker thread, which stores the reply in
 * return_info and posts SUCCESS or FAILURE to mHandler. On success, returninfo parses the reply,
 * may show a one-time reward toast, saves the address under Email in the UserInfo preferences and
 * shows a success prompt. onResume and onPause forward to MobclickAgent session tracking.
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

public class UserEmailActivity extends Activity implements OnClickListener {
	private TextView text_title;
	private EditText edit_user_email;
	private PhoneInfo phone_info;
	private Button button_user_email;
	/**
	 * Holds the loading dialog during a request; the handler dismisses and nulls it, and
	 * returninfo then reuses it for the success prompt.
	 */
	Dialog mydialog;
	NetInterface net = new RealizationNetInterface();// 数据接口
	String return_info;
	private SharedPreferences sp_UserInfo = null;
	private Editor editor;
	/**
	 * Set by submit and read later by returninfo, so the stored value is the trimmed text that
	 * passed validation.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_email);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call, so MobclickAgent sees each visible session of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title
				.setText(getResources().getString(R.string.mailbox));
		edit_user_email = (EditText) findViewById(R.id.edit_user_email);
		button_user_email = (Button) findViewById(R.id.button_user_email);
		button_user_email.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		// The Email extra comes from UserMainActivity, which passes the value last saved in
		// preferences.
		edit_user_email.setText(this.getIntent().getStringExtra("Email"));
		sp_UserInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}

	public void leftClick(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_email:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		email = edit_user_email.getText().toString().trim();
		String regex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		boolean isEmail = email.matches(regex);
		// Checks run empty, then over 30 characters (after trim), then pattern. Only the first
		// failure marks the field and takes focus, and nothing is sent unless all three pass.
		if (email.length()==0) {
			edit_user_email.setError(getApplicationContext().getText(R.string.input_mail_null));
			edit_user_email.setFocusableInTouchMode(true);
			edit_user_email.requestFocusFromTouch();
		}else if (email.length()>30){
			edit_user_email.setError(getApplicationContext().getText(R.string.input_toolong));
			edit_user_email.setFocusableInTouchMode(true);
			edit_user_email.requestFocusFromTouch();
		}else if (!isEmail) {
			edit_user_email.setError(getApplicationContext().getText(R.string.input_email_error));
			edit_user_email.setFocusableInTouchMode(true);
			edit_user_email.requestFocusFromTouch();
		}else{
			JSONObject body = JsonMerge.createJsonObj(new String[] { "Email" },
					new String[] { email });
			// Func
			// 功能名称
			// Token
			// 令牌
			// Param
			// 参数
			// Verfiy
			// 验证
			String head[] = { "FUNC", "Token", "PARAM", "Verify" };
			String vstr = phone_info.getIMEI() + phone_info.getIMSI()
					+ phone_info.getId();
			String verify = MD5.get32MD5Str(vstr);
			// Same function code, token, verify hash and header order as the birthday screen; only
			// the body differs, holding Email.
			final String request = JsonMerge.createJsonObjString1(
					head,
					new Object[] { "101003", sp_UserInfo.getString("Token", ""),
							body, verify });
			mydialog = DiyDialog.createLoadingDialog(this, getResources()
					.getString(R.string.modifying));
			// return_info is written before SUCCESS is posted, so handleMessage on the main thread
			// sees the reply; any exception posts FAILURE.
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

	/* 请求数据消息处理 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Runs on the main thread; the loading dialog is closed before either outcome is handled.
		public void handleMessage(Message msg) {
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.FAILURE:
				// 获取数据失败
				DiyToast.initToast(
						UserEmailActivity.this,
						UserEmailActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;
			}
		}
	};

	final void returninfo() {
		String s = JsonMerge.analysisJsonObjString(UserEmailActivity.this, return_info);
		// A reply that analysisJsonObjString turns into "[]" leaves preferences unchanged and
		// shows no prompt.
		if (!s.equals("[]")) {
			try {
				JSONObject mj=new JSONObject(s);
				String money=mj.getString("money");
				String isFinish=mj.getString("isFinish");
				// The reward toast shows once: only when isFinish is "true" and the userinfo flag
				// is still true (missing reads as true), and the flag is then cleared.
				if(isFinish.equals("true")) {
					if(sp_UserInfo.getBoolean("userinfo", true)) {
						sp_UserInfo.edit().putBoolean("userinfo", false).commit();
						Toast.makeText(this, "您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saved even when parsing above failed, since the catch only logs.
			editor.putString("Email", email);
			editor.commit();
			mydialog = DiyDialog.promptDialog(UserEmailActivity.this,
					getResources().getString(R.string.modify_success), true,
					"", 0);
		}
	}
}
