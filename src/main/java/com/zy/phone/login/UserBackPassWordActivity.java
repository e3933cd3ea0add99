/*
 * Password-reset form: the user types a new password and copies a one-character check code shown
 * on screen. submit checks the code, then the password's length and characters. If both pass, it
 * builds a request with function code 101007, an empty token, the password, and an MD5 of IMEI
 * plus IMSI, then sends it on a background thread. The thread stores the reply in return_info and
 * posts to mHandler. mHandler closes the loading dialog, then shows a failure toast or lets
 * returninfo decide whether to show the success dialog.
 */
package com.zy.phone.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DiyDialog;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class UserBackPassWordActivity extends Activity implements
		View.OnClickListener {
	private TextView text_title;
	private TextView text_back_pass_verification;
	private EditText edit_back_password_new;
	private EditText edit_back_password_verification;
	private Button but_back_password;
	private String verification;
	private PhoneInfo phone_info;

	/**
	 * net is used only from the worker thread started in submit.
	 */
	NetInterface net = new RealizationNetInterface();
	Dialog mydialog;
	String return_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_back_passwrod);
		initView();
	}

	/**
	 * Returns length characters, each picked uniformly from the fixed set in base. A length of
	 * zero or less skips the loop and returns "".
	 */
	public static String getRandomString(int length) { // length表示生成字符串的长度
		String base = "李王张刘陈杨赵黄周吴徐孙胡朱高林何郭马罗";
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		int TEXT_LENGTH = base.length();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(TEXT_LENGTH);
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(UserBackPassWordActivity.this.getResources()
				.getString(R.string.login_forget_passwrod));
		text_back_pass_verification = (TextView) findViewById(R.id.text_back_pass_verification);
		edit_back_password_new = (EditText) findViewById(R.id.edit_back_password_new);
		edit_back_password_verification = (EditText) findViewById(R.id.edit_back_password_verification);

		but_back_password = (Button) findViewById(R.id.but_back_password);
		phone_info = new PhoneInfo(this);
		// The code is made once when the screen is created and stays the same across failed
		// attempts.
		verification = getRandomString(1);
		text_back_pass_verification.setText(verification);
		but_back_password.setOnClickListener(this);

	}

	/** 返回 */
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_back_password:
			submit();
			break;

		}
	}

	private void submit() {
		// Both inputs are trimmed, so leading and trailing spaces are neither counted nor sent.
		String code = edit_back_password_verification.getText().toString().trim();
		String password = edit_back_password_new.getText().toString().trim();
		// The class matches any single character from U+4E00 to U+9FA5, the common CJK ideographs;
		// find() in the third branch rejects a password containing even one.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);

		// The code is checked first; if it is wrong, only the code field shows an error and the
		// password is not examined.
		if (!verification.trim().equals(code)) {
			edit_back_password_verification
					.setError(getApplicationContext().getText(
							R.string.register_ok_diverse));
			edit_back_password_verification.setFocusableInTouchMode(true);
			edit_back_password_verification.requestFocusFromTouch();
		} else {
			if (password.length() == 0) {
				edit_back_password_new.setError(getApplicationContext()
						.getText(R.string.input_mail_null));
				edit_back_password_new.setFocusableInTouchMode(true);
				edit_back_password_new.requestFocusFromTouch();
			} else if (5 > password.length() || password.length() > 30) {
				edit_back_password_new.setError(getApplicationContext()
						.getText(R.string.input_toolong));
				edit_back_password_new.setFocusableInTouchMode(true);
				edit_back_password_new.requestFocusFromTouch();
			} else if (m.find()) {
				edit_back_password_new.setError(getApplicationContext()
						.getText(R.string.input_error));

				edit_back_password_new.setFocusableInTouchMode(true);
				edit_back_password_new.requestFocusFromTouch();
			} else {
				// Builds the inner PARAM object {"PassWord": password}, which is nested in the
				// outer request below.
				JSONObject PARAMJson = JsonMerge.createJsonObj(new String[] { "PassWord" },
						new String[] { password });
				// The Verify value is derived from the device's IMEI and IMSI joined together,
				// then hashed.
				final String request_data = JsonMerge
						.createJsonObjString1(new String[] { "FUNC", "Token",
								"PARAM", "Verify" }, new Object[] { "101007",
								"", PARAMJson,
								MD5.get32MD5Str(phone_info.getIMEI() + phone_info.getIMSI()) });
				// The dialog is shown before the thread starts; the handler dismisses it whichever
				// message arrives.
				mydialog = DiyDialog.createLoadingDialog(
						UserBackPassWordActivity.this, UserBackPassWordActivity.this
								.getResources().getString(
										R.string.modifying));
				// The network call runs off the UI thread, and its outcome returns through
				// mHandler because views may only be touched on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// return_info is written here on the worker thread and read by
							// returninfo on the main thread after the SUCCESS message.
							return_info = net.getLoginData("MSG", request_data);
							// SUCCESS means a reply arrived; FAILURE means the call threw. The handler
							// switches on these two values.
							mHandler.sendEmptyMessage(LockUrl.SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(LockUrl.FAILURE);
						}
					}
				}).start();
			}
		}
	}

	// 处理返回数据
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing and nulling mydialog first clears the loading dialog before either
			// outcome is shown.
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.FAILURE:
				DiyToast.initToast(UserBackPassWordActivity.this,
						UserBackPassWordActivity.this.getResources().getString(
								R.string.modify_failure), Toast.LENGTH_SHORT);
				break;
			case LockUrl.SUCCESS:
				returninfo();
				break;

			}
		}
	};

	final void returninfo() {
		// The success dialog appears only when the parsed reply equals "[]"; for any other result
		// this method shows nothing.
		if (JsonMerge.analysisJsonObjString(UserBackPassWordActivity.this, return_info)
				.equals("[]")) {

			// mydialog now holds the prompt dialog, which replaces the loading dialog already
			// dismissed by the handler.
			mydialog = DiyDialog.promptDialog(UserBackPassWordActivity.this,
					UserBackPassWordActivity.this.getResources().getString(
							R.string.modify_success), true, "", 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause are called as a pair in the matching
		// lifecycle methods so it can track this page's visits.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
