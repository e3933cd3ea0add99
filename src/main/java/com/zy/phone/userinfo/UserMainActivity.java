/*
 * Shows the saved profile and routes each row to its edit screen. initView binds the rows and
 * labels, makes this activity their click listener and calls setText, which copies values from the
 * UserInfo preferences into fields and labels. onRestart calls setText again, so edits committed
 * by the child screens appear on return. onClick starts the matching edit activity, passing the
 * current value as an extra for most rows. The logout row clears WebView cache databases and
 * folders, using deleteFile's depth-first removal, then shows a prompt dialog.
 */
package com.zy.phone.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrono.unlockearn.R;
import com.zy.phone.diyview.DiyDialog;

import java.io.File;

/**
 * 设置
 *
 */
public class UserMainActivity extends Activity implements OnClickListener {
	private RelativeLayout relative_user_set_nickname,
			relative_user_set_mailbox, relative_user_set_gender,
			relative_user_set_phone, relative_user_set_change_password,
			relative_user_set_quit_login, relative_user_set_birthday,
			relative_user_set_zfb,relative_user_set_address,
			relative_user_set_qq;
	private TextView text_title, text_user_set_nickname, text_user_set_mailbox,
			text_user_set_gender, text_user_set_phone, text_user_set_birthday,
			text_user_set_zfb,text_user_set_qq,text_user_set_address;
	/**
	 * Holds the logout prompt created in onClick.
	 */
	private Dialog mydialog;
	private SharedPreferences sp_UserInfo = null;
	/**
	 * A snapshot of the preference values taken by setText. onClick passes these, not live
	 * preferences, to the edit screens, so they are only as fresh as the last setText.
	 */
	private String user_set_nickname, user_set_mailbox, user_set_gender,
			user_set_account_state, user_set_phone, user_set_birthday,
			user_set_zfb,user_set_address,user_set_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_main);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title
				.setText(getResources().getString(R.string.more_user));
		// relativelayout
		relative_user_set_nickname = (RelativeLayout) findViewById(R.id.relative_user_set_nickname);
		relative_user_set_mailbox = (RelativeLayout) findViewById(R.id.relative_user_set_mailbox);
		relative_user_set_gender = (RelativeLayout) findViewById(R.id.relative_user_set_gender);
		relative_user_set_phone = (RelativeLayout) findViewById(R.id.relative_user_set_phone);
		relative_user_set_change_password = (RelativeLayout) findViewById(R.id.relative_user_set_change_password);
		relative_user_set_quit_login = (RelativeLayout) findViewById(R.id.relative_user_set_quit_login);

		relative_user_set_birthday = (RelativeLayout) findViewById(R.id.relative_user_set_birthday);
		relative_user_set_zfb = (RelativeLayout) findViewById(R.id.relative_user_set_zfb);
		relative_user_set_address = (RelativeLayout) findViewById(R.id.relative_user_set_address);
		relative_user_set_qq = (RelativeLayout) findViewById(R.id.relative_user_set_qq);

		// textview
		text_user_set_nickname = (TextView) findViewById(R.id.text_user_set_nickname);
		text_user_set_mailbox = (TextView) findViewById(R.id.text_user_set_mailbox);
		text_user_set_gender = (TextView) findViewById(R.id.text_user_set_gender);
		text_user_set_phone = (TextView) findViewById(R.id.text_user_set_phone);

		text_user_set_birthday = (TextView) findViewById(R.id.text_user_set_birthday);
		text_user_set_zfb = (TextView) findViewById(R.id.text_user_set_zfb);
		text_user_set_address = (TextView) findViewById(R.id.text_user_set_address);
		text_user_set_qq = (TextView) findViewById(R.id.text_user_set_qq);

		relative_user_set_nickname.setOnClickListener(this);
		relative_user_set_mailbox.setOnClickListener(this);
		relative_user_set_gender.setOnClickListener(this);
		relative_user_set_phone.setOnClickListener(this);

		relative_user_set_birthday.setOnClickListener(this);
		relative_user_set_zfb.setOnClickListener(this);
		relative_user_set_address.setOnClickListener(this);

		relative_user_set_change_password.setOnClickListener(this);
		relative_user_set_quit_login.setOnClickListener(this);
		relative_user_set_qq.setOnClickListener(this);
		setText();
	}

	private void setText() {
		// Missing keys read as empty strings, so an unset item shows blank.
		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		user_set_nickname = sharedPreferences.getString("NickName", "");
		user_set_mailbox = sharedPreferences.getString("Email", "");
		user_set_gender = sharedPreferences.getString("Sex", "");
		user_set_account_state = sharedPreferences.getString("State", "");
		user_set_phone = sharedPreferences.getString("Phone", "");
		user_set_birthday = sharedPreferences.getString("Birthday", "");
		user_set_zfb = sharedPreferences.getString("Zfb", "");
		user_set_address = sharedPreferences.getString("Address", "");
		user_set_qq = sharedPreferences.getString("QQ", "");

		text_user_set_address.setText(user_set_address);
		text_user_set_nickname.setText(user_set_nickname);
		text_user_set_mailbox.setText(user_set_mailbox);
		text_user_set_phone.setText(user_set_phone);
		text_user_set_birthday.setText(user_set_birthday);
		text_user_set_zfb.setText(user_set_zfb);
		text_user_set_qq.setText(user_set_qq);
		// 0女，1男
		if (user_set_gender.equals("1")) {
			text_user_set_gender.setText("男");
		} else {
			text_user_set_gender.setText("女");
		}
	}

	public void leftClick(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.relative_user_set_nickname:// 昵称
			i = new Intent(this, UserNicknameActivity.class);
			i.putExtra("NickName", user_set_nickname);
			startActivity(i);
			break;
		case R.id.relative_user_set_mailbox:// 邮箱
			i = new Intent(this, UserEmailActivity.class);
			i.putExtra("Email", user_set_mailbox);
			startActivity(i);
			break;
		case R.id.relative_user_set_gender:// 性别
			i = new Intent(this, UserSexActivity.class);
			i.putExtra("Sex", user_set_gender);
			startActivity(i);
			break;
		case R.id.relative_user_set_phone:// 电话
			i = new Intent(this, UserPhoneActivity.class);
			i.putExtra("Phone", user_set_phone);
			startActivity(i);
			break;
		case R.id.relative_user_set_birthday://生日
			i = new Intent(this, UserBirthdayActivity.class);
			i.putExtra("Birthday", user_set_birthday);
			startActivity(i);
			break;
		// QQ, address and password rows start their screens without an extra, unlike nickname,
		// email, sex, phone, birthday and Zfb.
		case R.id.relative_user_set_qq://qq
			i = new Intent(this, UserQQActivity.class);
			startActivity(i);
			break;
		case R.id.relative_user_set_zfb://支付宝
			i = new Intent(this, UserZfbActivity.class);
			i.putExtra("Zfb", user_set_zfb);
			startActivity(i);
			break;
		case R.id.relative_user_set_address://地址
			i = new Intent(this, UserAddressActivity.class);
			startActivity(i);
			break;
		case R.id.relative_user_set_change_password:// 修改密码
			i = new Intent(this, UserPassWrodActivity.class);
			startActivity(i);
			break;
		case R.id.relative_user_set_quit_login:// 退出登录
			// The cache is cleared as soon as the row is tapped, before and apart from whatever
			// the type-1 prompt dialog then does.
			clearWebViewCache();
			mydialog = DiyDialog.promptDialog(UserMainActivity.this,
					getResources().getString(R.string.exit_login), false, "", 1);
			break;
		default:
			break;
		}
	}
	/**
	 * 清除WebView缓存
	 */
	public void clearWebViewCache(){

		//清理Webview缓存数据库
		try {
			// Both databases are removed by name from the app's database area. A failure is only
			// logged, so the folder cleanup below still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");

		//删除webview 缓存目录
		if(webviewCacheDir.exists()){
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if(appCacheDir.exists()){
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {

		// Children are removed first, because File.delete removes a directory only when it is
		// empty. For a plain file, the final delete call after the first one simply returns false.
		if(file.exists()){
			if (file.isFile()) {
				file.delete();
			}else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
	@Override
	protected void onRestart() {
		// Called when returning from an edit screen, so labels and the cached fields pick up the
		// values those screens committed to UserInfo.
		setText();
		super.onRestart();
	}
}
