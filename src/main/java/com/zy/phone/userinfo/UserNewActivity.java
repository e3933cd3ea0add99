/*
 * Shows the activity_user_new layout and registers itself in SysApplication's activity list; it
 * has no other behavior.
 */
package com.zy.phone.userinfo;

import android.app.Activity;
import android.os.Bundle;

import com.cyrono.unlockearn.R;
import com.zy.phone.app.SysApplication;

public class UserNewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_new);
		SysApplication.getInstance().addActivity(this); // 加入应用的 Activity 列表
	}
}
