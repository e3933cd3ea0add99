/*
 * Registers a screen-off receiver for as long as the service lives. When it fires and the setting
 * allows, the receiver opens LockActivity2 as a new task.
 */
package com.zy.phone.zylock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 锁屏服务：屏幕关闭时，锁屏开关（Lock_Set 的 LockSet，默认打开）打开则显示锁屏界面
 */
public class ZYLockService extends Service {

	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
					&& getSharedPreferences("Lock_Set", Context.MODE_PRIVATE).getBoolean("LockSet", true)) {
				Intent lock = new Intent(context, LockActivity2.class);
				// NEW_TASK is required when starting an activity from a non-activity context such
				// as this service.
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered in code, because screen-off is only delivered to receivers registered at
		// runtime.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null, so the service cannot be bound and only runs when started.
		return null;
	}
}
