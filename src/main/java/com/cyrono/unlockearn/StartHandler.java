package com.cyrono.unlockearn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zy.phone.app.MainLockActivity;

/**
 * Opens MainLockActivity and finishes the splash for any message, whatever its what value.
 */
class StartHandler extends Handler {
	final AppStartActivity activity;

	StartHandler(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent(activity, MainLockActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
