/*
 * Scans running processes for the first one marked foreground and reports its first package. Also
 * provides a null-or-empty string check.
 */
package com.sellevo.dr.monitor;

import android.app.ActivityManager;

import java.util.List;

public final class TopActivityUtil {

	/** 返回前台进程（IMPORTANCE_FOREGROUND）的第一个包名，没有时返回 null */
	public static String getTopPackageName(ActivityManager activityManager) {
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// A null process list is treated like an empty one.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.pkgList != null && process.pkgList.length > 0) {
					// Processes are checked in list order and the first match wins. A process that
					// holds several packages yields only pkgList[0].
					return process.pkgList[0];
				}
			}
		}
		return null;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
