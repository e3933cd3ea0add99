/*
 * Keeps the splash up one second when no token is stored, then posts SUCCESS to the activity's
 * handler; an interrupted sleep posts nothing.
 */
package com.cyrono.unlockearn;

import com.zy.phone.common.LockUrl;

class SplashDelayRunnable implements Runnable {
	final AppStartActivity activity;

	SplashDelayRunnable(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
			activity.handler.sendEmptyMessage(LockUrl.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
