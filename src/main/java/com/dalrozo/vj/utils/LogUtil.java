/*
 * Static debug-log wrapper: with the flag off, a call costs only a field check and produces no
 * output.
 */
package com.dalrozo.vj.utils;

import android.util.Log;

import com.cyrono.unlockearn.DebugConfig;

public class LogUtil {

	/** 只在 DebugConfig.DEBUG 打开时输出 */
	public static void debug(String tag, String msg) {
		if (DebugConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
