/*
 * Lets the user change the password. The old, new and confirm fields are checked in order, and the
 * pair is sent to the server under function 101006 with the stored Token and a device-derived
 * Verify hash. submit builds the request, shows a loading dialog and starts a worker thread. That
 * thread stores the reply in return_info and posts SUCCESS or FAILURE to mHandler. The handler
 * dismisses the dialog on the main thread and either shows a failure toast or calls returninfo,
 * which shows the success prompt only when the parsed reply is "[]". The UserInfo preferences are
 * only read here, for the Token.
 */
package com.zy.phone.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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

public class UserPassWrodActivity extends Activity implements View.OnClickListener{

	private TextView text_title;
	private EditText edit_user_oll_password ,edit_user_now_password ,edit_user_ok_now_password;
	private Button button_user_password;
	
	private PhoneInfo phone_info;
	private SharedPreferences sp_UserInfo = null;
	/**
	 * Filled by submit from the trimmed fields; confirm_password is only compared with
	 * new_password and is never sent.
	 */
	private String old_password, new_password, confirm_password;
	Dialog mydialog;
	NetInterface net = new RealizationNetInterface();
	String return_info;
	
	private SharedPreferences.Editor editor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_password);
		initView();
	}
	
	private void initView(){
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.change_password));
		edit_user_oll_password = (EditText)findViewById(R.id.edit_user_oll_password);
		edit_user_now_password = (EditText)findViewById(R.id.edit_user_now_password);
		edit_user_ok_now_password = (EditText)findViewById(R.id.edit_user_ok_now_password);
		button_user_password = (Button)findViewById(R.id.button_user_password);
		button_user_password.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		sp_UserInfo =getSharedPreferences("UserInfo",MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}
	
	public  void leftClick(View v){
		this.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_password:
			submit();
			break;

		default:
			break;
		}
	}
	
	private void submit(){
		// Each field is trimmed, so spaces at either end are not part of the password: " ab "
		// becomes "ab".
		old_password = edit_user_oll_password.getText().toString().trim();
		new_password = edit_user_now_password.getText().toString().trim();
		confirm_password = edit_user_ok_now_password.getText().toString().trim();
		
		String regex = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regex);
		// Two matchers share one pattern; the confirm field needs none because it must equal
		// new_password.
		Matcher m = p.matcher(old_password);
		Matcher m1 = p.matcher(new_password);
		
		// Checks run on the old field, then the new one, then the confirmation; the first failure
		// marks its field, moves focus there and stops, so later fields are not checked until it
		// is fixed.
		if(old_password.length()==0){
			edit_user_oll_password.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_user_oll_password.setFocusableInTouchMode(true);
			edit_user_oll_password.requestFocusFromTouch();
		}else if(old_password.length()>30){
			edit_user_oll_password.setError(getApplicationContext()
					.getText(R.string.input_toolong));
			edit_user_oll_password.setFocusableInTouchMode(true);
			edit_user_oll_password.requestFocusFromTouch();
		}else if(m.find()){
			edit_user_oll_password.setError(getApplicationContext()
					.getText(R.string.input_error));
			edit_user_oll_password.setFocusableInTouchMode(true);
			edit_user_oll_password.requestFocusFromTouch();
		}else if(new_password.length()==0){
			edit_user_now_password.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_user_now_password.setFocusableInTouchMode(true);
			edit_user_now_password.requestFocusFromTouch();
		}else if(new_password.length()>30){
			edit_user_now_password.setError(getApplicationContext()
					.getText(R.string.input_toolong));
			edit_user_now_password.setFocusableInTouchMode(true);
			edit_user_now_password.requestFocusFromTouch();
		}else if(m1.find()){
			edit_user_now_password.setError(getApplicationContext()
					.getText(R.string.input_error));
			edit_user_now_password.setFocusableInTouchMode(true);
			edit_user_now_password.requestFocusFromTouch();
		}else if(!new_password.equals(confirm_password)){
			edit_user_ok_now_password.setError(getApplicationContext()
					.getText(R.string.input_ok_password_diverse));
			edit_user_ok_now_password.setFocusableInTouchMode(true);
			edit_user_ok_now_password.requestFocusFromTouch();
		}else{
			// PARAM holds the new password under PassWord and the old one under OldPassWord.
			JSONObject jsonObj = JsonMerge.createJsonObj(
					new String[]{"PassWord","OldPassWord"},new String[]{new_password,old_password});
			
			// Token falls back to an empty string when none is stored; Verify is the MD5 of IMEI,
			// IMSI and id concatenated in that order.
			final String jsonStr = JsonMerge.createJsonObjString1(
					new String[]{"FUNC","Token","PARAM","Verify"},new Object[]{"101006",sp_UserInfo.getString("Token", ""),
							jsonObj,MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId())});
			mydialog = DiyDialog.createLoadingDialog(this, getResources().getString(R.string.modifying));
			// The network call runs off the main thread. A return posts SUCCESS and any exception
			// posts FAILURE.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// return_info is set before SUCCESS is posted, so returninfo reads this
						// reply.
						return_info = net.getLoginData("MSG", jsonStr);
						mHandler.sendEmptyMessage(LockUrl.SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(LockUrl.FAILURE);
					}
					
				}
			}).start();
		}
		
	}
	
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so the loading dialog closes on both SUCCESS and FAILURE.
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.SUCCESS:
				returninfo();
				break;
			case LockUrl.FAILURE:
				DiyToast.initToast(UserPassWrodActivity.this, getResources().getString(R.string.modify_failure),
						Toast.LENGTH_SHORT);
				break;
			}			
		}
	};
	
	final void returninfo(){
		// Here a "[]" result from JsonMerge counts as success; any other result makes this method
		// show nothing, and the loading dialog is already gone.
		String return_back = JsonMerge.analysisJsonObjString(UserPassWrodActivity.this, return_info);
		if(return_back.equals("[]")){
			mydialog = DiyDialog.promptDialog(UserPassWrodActivity.this, getResources().getString(R.string.modify_success), true, "", 0);
		}

	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records when this screen is visible.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
