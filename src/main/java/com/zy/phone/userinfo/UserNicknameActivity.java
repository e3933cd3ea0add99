/*
 * Lets the user edit a nickname, check it locally, send it to the server and save it in the
 * UserInfo preferences when the reply is accepted. initView fills the field from the NickName
 * intent extra and opens the preferences. A button click calls submit, which validates the text,
 * builds a function 101003 request with the stored Token and a device-derived Verify hash, shows a
 * loading dialog and starts a worker thread. The thread stores the reply in return_info and posts
 * SUCCESS or FAILURE to mHandler. On the main thread, mHandler dismisses the dialog and on SUCCESS
 * calls returninfo, which parses the reply, may show a one-time reward toast, stores the nickname
 * and shows a prompt.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserNicknameActivity extends Activity implements View.OnClickListener{

	private TextView text_title;
	private EditText edit_user_niakname;
	private Button button_user_niakname;
	
	/**
	 * Supplies the IMEI, IMSI and id that are joined and hashed into the Verify field of each
	 * request.
	 */
	private PhoneInfo phone_info;
	private SharedPreferences sp_UserInfo = null;
	private String niakname;
	Dialog mydialog;
	NetInterface net = new RealizationNetInterface();
	/**
	 * Written by the worker thread and read by returninfo only after SUCCESS is posted, so it
	 * holds the latest reply.
	 */
	String return_info;
	
	/**
	 * Opened once in initView and reused by returninfo to store the nickname; the change reaches
	 * storage only on commit.
	 */
	private SharedPreferences.Editor editor;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_niakname);
		initView();
	}
	
	private void initView(){
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.nickname));
		edit_user_niakname = (EditText)findViewById(R.id.edit_user_niakname);
		button_user_niakname = (Button)findViewById(R.id.button_user_niakname);
		button_user_niakname.setOnClickListener(this);
		phone_info = new PhoneInfo(this);
		edit_user_niakname.setText(getIntent().getStringExtra("NickName"));
		sp_UserInfo =getSharedPreferences("UserInfo",MODE_PRIVATE);
		editor = sp_UserInfo.edit();
	}
	
	public  void leftClick(View v){
		this.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_niakname:
			submit();
			break;

		default:
			break;
		}
	}
	
	private void submit(){
		// Trimming means input of only spaces ends in the empty check below, and "  Tom " is sent
		// as "Tom".
		niakname = edit_user_niakname.getText().toString().trim();
		String regex = "[A-Za-z0-9\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(niakname);
		
		// The checks run in order and only the first one that fails marks the field; each error
		// also moves focus to the field so the message shows.
		if(niakname.length()==0){
			edit_user_niakname.setError(getApplicationContext()
					.getText(R.string.input_mail_null));
			edit_user_niakname.setFocusableInTouchMode(true);
			edit_user_niakname.requestFocusFromTouch();
		}else if(niakname.length()>16){
			edit_user_niakname.setError(getApplicationContext()
					.getText(R.string.input_toolong));
			edit_user_niakname.setFocusableInTouchMode(true);
			edit_user_niakname.requestFocusFromTouch();
		}else if(!m.find()){
			edit_user_niakname.setError(getApplicationContext()
					.getText(R.string.input_error));
			edit_user_niakname.setFocusableInTouchMode(true);
			edit_user_niakname.requestFocusFromTouch();
		}else{

			// PARAM carries only the nickname; the outer object adds function 101003, the stored
			// Token (an empty string if none is saved) and the MD5 of IMEI, IMSI and id joined in
			// that order.
			JSONObject jsonObj = JsonMerge.createJsonObj(
					new String[]{"NickName"},new String[]{niakname});
			
			final String jsonStr = JsonMerge.createJsonObjString1(
					new String[]{"FUNC","Token","PARAM","Verify"},new Object[]{"101003",sp_UserInfo.getString("Token", ""),
							jsonObj,MD5.get32MD5Str(phone_info.getIMEI()+phone_info.getIMSI()+phone_info.getId())});
			mydialog = DiyDialog.createLoadingDialog(this, getResources().getString(R.string.modifying));
			// The request runs off the main thread. The reply comes back through return_info and
			// message SUCCESS, and any exception becomes FAILURE.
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
			// Runs on both outcomes so the loading dialog does not stay up; nulling it means a
			// later message finds nothing to dismiss.
			if (mydialog != null && mydialog.isShowing()) {
				mydialog.dismiss();
				mydialog = null;
			}
			switch (msg.what) {
			case LockUrl.SUCCESS:
				returninfo();
				break;
			case LockUrl.FAILURE:
				DiyToast.initToast(UserNicknameActivity.this, getResources().getString(R.string.modify_failure),
						Toast.LENGTH_SHORT);
				break;
			}			
		}
	};
	
	final void returninfo(){
		// JsonMerge parses the reply; a result of "[]" counts as no data, so nothing is saved or
		// shown.
		String return_back = JsonMerge.analysisJsonObjString(UserNicknameActivity.this, return_info);
		if(!return_back.equals("[]")){
			try {
				JSONObject jsonObj = new JSONObject(return_back);
				String money =jsonObj.getString("money");
				String isFinish =jsonObj.getString("isFinish");
				// The reward toast needs the server to report the profile finished and the
				// userinfo flag, true when absent, to be still set; clearing the flag keeps later
				// saves from repeating the toast.
				if (isFinish.equals("true")) {
					if (sp_UserInfo.getBoolean("userinfo", true)) {
						SharedPreferences.Editor editor =  sp_UserInfo.edit();
						editor.putBoolean("userinfo", false).commit();
						Toast.makeText(UserNicknameActivity.this, "您的个人信息已完成，奖励"+money+"元", Toast.LENGTH_SHORT).show();
					}
				} 
			} catch (JSONException e) {
				// A missing money or isFinish key lands here and skips the reward, but the
				// nickname is still saved below.
				e.printStackTrace();
			}
			// Uses the field editor, because the local one only shadows it inside the try. A
			// failed request (FAILURE) leaves the stored nickname unchanged.
			editor.putString("NickName", niakname);
			editor.commit();
			// Reassigns mydialog to the prompt, so the next handled message dismisses it if it is
			// still showing.
			mydialog = DiyDialog.promptDialog(UserNicknameActivity.this, getResources().getString(R.string.modify_success), true, "", 0);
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
