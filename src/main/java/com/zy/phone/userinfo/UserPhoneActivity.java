/*
 * Lets the user edit a phone number, send it to the server and save it in the UserInfo preferences
 * when the reply is accepted. initView fills the field from the Phone intent extra. A click calls
 * submit, which checks only that the trimmed text has exactly 11 characters, then builds a
 * function 101003 request with the stored Token and a device-derived Verify hash and starts a
 * worker thread. The thread stores the reply in return_info and posts SUCCESS or FAILURE to
 * mHandler, which dismisses the loading dialog on the main thread. On SUCCESS, returninfo parses
 * the reply, may show a one-time reward toast, stores the phone and shows a success prompt.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoneActivity extends Activity implements View.OnClickListener{

	private TextView text_title;
	private EditText edit_user_phone;
	private Button button_user_phone;
	private PhoneInfo phone_info;
	/**
	 * Set by submit so returninfo saves the same value that was sent.
	 */
	private String phone;
	private SharedPreferences sp_UserInfo = null;
	Dialog mydialog;
	NetInterface net = new RealizationNetInterface();
	String return_info;
	
	private SharedPreferences.Editor editor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_phone);
		initView();
	}
	
	private void initView(){
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.phone));
		edit_user_phone = (EditText)findViewById(R.id.edit_user_phone);
		button_user_phone = (Button)findViewById(R.id.button_user_phone);
		button_user_phone.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		// getStringExtra returns null when the extra is absent, and setText then leaves the field
		// empty.
		edit_user_phone.setText(getIntent().getStringExtra("Phone"));
		sp_UserInfo =getSharedPreferences("UserInfo",MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}
	
	public  void leftClick(View v){
		this.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_phone:
			submit();
			break;

		default:
			break;
		}
	}
	
	
	private void submit(){
		// Trimmed, so " 13800000000 " becomes an 11-character value.
		phone = edit_user_phone.getText().toString().trim();
		
		if(phone.length()==0){
			edit_user_phone.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_user_phone.setFocusableInTouchMode(true);
			edit_user_phone.requestFocusFromTouch();
		}else if(phone.length()!=11 ){
			edit_user_phone.setError(getApplicationContext()
					.getText(R.string.input_phone_error));
			edit_user_phone.setFocusableInTouchMode(true);
			edit_user_phone.requestFocusFromTouch();
		}else{

			// PARAM carries only Phone; the outer object adds function 101003, the stored Token
			// (empty if unset) and the MD5 of IMEI, IMSI and id.
			JSONObject jsonObj = JsonMerge.createJsonObj(
					new String[]{"Phone"},new String[]{phone});
			
			final String jsonStr = JsonMerge.createJsonObjString1(
					new String[]{"FUNC","Token","PARAM","Verify"},new Object[]{"101003",sp_UserInfo.getString("Token", ""),
							jsonObj,MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId())});
			mydialog = DiyDialog.createLoadingDialog(this, getResources().getString(R.string.modifying));
			// The network call runs off the main thread, posting SUCCESS on return and FAILURE on any
			// exception.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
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
			// Closed before the switch on both outcomes; nulling it keeps a second message from
			// dismissing it again.
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.SUCCESS:
				returninfo();
				break;
			case LockUrl.FAILURE:
				DiyToast.initToast(UserPhoneActivity.this, getResources().getString(R.string.modify_failure),
						Toast.LENGTH_SHORT);
				break;
			}			
		}
	};
	
	
	final void returninfo(){
		String return_back = JsonMerge.analysisJsonObjString(UserPhoneActivity.this, return_info);
		// A "[]" result from JsonMerge counts as no data: the phone is not saved and no prompt
		// appears.
		if(!return_back.equals("[]")){
			
			try { //获取奖励
				JSONObject jsonObj = new JSONObject(return_back);
				String money =jsonObj.getString("money");
				String isFinish =jsonObj.getString("isFinish");
				if (isFinish.equals("true")) {
					// The userinfo flag defaults to true, so the reward toast appears the first
					// time the server reports the profile finished; clearing the flag stops it
					// from repeating.
					if (sp_UserInfo.getBoolean("userinfo", true)) {
						SharedPreferences.Editor editor =  sp_UserInfo.edit();
						editor.putBoolean("userinfo", false).commit();
						Toast.makeText(UserPhoneActivity.this, "您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
					}
				} 
			} catch (JSONException e) {
				// A missing money or isFinish key ends up here; the reward step is skipped but the
				// phone is still saved below.
				e.printStackTrace();
			}
			// The field editor from initView stores the number, not the local one inside the try;
			// a FAILURE message never reaches here, so the stored phone stays as it was.
			editor.putString("Phone", phone);
			editor.commit();
			mydialog = DiyDialog.promptDialog(UserPhoneActivity.this, getResources().getString(R.string.modify_success), true, "", 0);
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
