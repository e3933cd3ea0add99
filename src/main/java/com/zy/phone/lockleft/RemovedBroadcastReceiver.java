/*
 * Starts ZYLockService on any broadcast this receiver gets, but only when UserInfo holds a
 * non-empty Token; otherwise it does nothing.
 */
package com.zy.phone.lockleft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zy.phone.zylock.ZYLockService;

public class RemovedBroadcastReceiver extends BroadcastReceiver {

	String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 已登录时启动锁屏服务
		SharedPreferences sp_UserInfo = context.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		String sp_Token = sp_UserInfo.getString("Token", "");
		if (!sp_Token.equals("")) {
			// If ZYLockService is already running, startService delivers another start command
			// instead of creating a second instance.
			Intent serviceIntent = new Intent(context, ZYLockService.class);
			context.startService(serviceIntent);
		}
	}

}
