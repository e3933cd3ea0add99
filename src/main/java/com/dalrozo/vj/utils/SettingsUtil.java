/*
 * Stores the library's flag, rid and device id in one private preferences file. init binds the
 * static preferences object and must come before every other call, as VjHelper.prepare does.
 */
package com.dalrozo.vj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * VJ 库自己的设置（SharedPreferences "vj_settings"），使用前先调用 init
 */
public class SettingsUtil {

	private static final String PREFS_NAME = "vj_settings";
	private static final String KEY_FLAG = "flag";
	private static final String KEY_RID = "rid";
	private static final String KEY_DEVICE_ID = "deviceid";

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveFlag(String flag) {
		// commit writes synchronously and blocks until the file is saved.
		prefs.edit().putString(KEY_FLAG, flag).commit();
	}

	public static void saveRid(String rid) {
		prefs.edit().putString(KEY_RID, rid).commit();
	}

	/** 返回保存的设备 id；还没有时生成一个随机 id 并保存 */
	public static String getDeviceId() {
		// A missing id and a stored empty id both lead to a new one. A random UUID is made and
		// committed, so later calls return the same value.
		String deviceId = prefs.getString(KEY_DEVICE_ID, "");
		if (deviceId.length() == 0) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}
}
