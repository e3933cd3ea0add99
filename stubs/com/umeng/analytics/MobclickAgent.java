/*
 * Stand-in for the umeng analytics SDK's MobclickAgent: the four calls the app makes from its
 * activities' onResume/onPause. Nothing is sent anywhere; each session or page event is written
 * to the log (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.i(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getName());
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end: " + page);
	}
}
