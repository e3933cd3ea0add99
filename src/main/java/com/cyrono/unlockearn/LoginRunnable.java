package com.cyrono.unlockearn;

import com.zy.phone.common.LockUrl;

class LoginRunnable implements Runnable {
	final AppStartActivity activity;
	private final String json;

	LoginRunnable(AppStartActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run() {
		// A reply posts SUCCESS and an exception posts FAILURE, so the splash moves on even when
		// the request fails.
		try {
			activity.loginData = activity.netInterface.getLoginData("MSG", json);
			activity.parseAdsResponse();
			activity.handler.sendEmptyMessage(LockUrl.SUCCESS);

		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(LockUrl.FAILURE);
		}
	}
}
