package com.cyrono.unlockearn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zy.phone.app.MainLockActivity;
import com.zy.phone.navigation.Navigation;

/**
 * Opens Navigation while "init" is not set, else MainLockActivity, and finishes the splash for any
 * message, whatever its what value.
 */
class StartHandler extends Handler {
	final AppStartActivity activity;

	StartHandler(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent(activity, activity.initDone ? MainLockActivity.class : Navigation.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
