/*
 * The timer lives from onBind to onUnbind, so LockTask runs only while some client is bound.
 * Returning false from onUnbind asks for no onRebind call.
 */
package com.zy.phone.lockleft;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;

/**
 * 下载任务计时服务：绑定期间每秒执行一次 LockTask
 */
public class CalculationService extends Service {

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		timer = new Timer();
		timer.schedule(new LockTask(this), 1000, 1000);
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		timer.cancel();
		return false;
	}
}
