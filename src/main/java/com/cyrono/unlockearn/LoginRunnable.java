package com.cyrono.unlockearn;

class LoginRunnable implements Runnable {
	final AppStartActivity activity;
	private final String json;

	LoginRunnable(AppStartActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run() {
		// Success posts 0x102 and failure posts 0x101, so the splash moves on even when the
		// request fails.
		try {
			activity.loginData = activity.netInterface.getLoginData("MSG", json);
			activity.parseAdsResponse();
			activity.handler.sendEmptyMessage(0x102);

		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(0x101);
		}
	}
}
