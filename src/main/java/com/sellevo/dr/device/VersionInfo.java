/*
 * Exposes the running device's API level, read once when the class loads.
 */
package com.sellevo.dr.device;

import android.os.Build;

public final class VersionInfo {

	/** 当前系统的 API 级别 */
	public static final int sdkInt = Build.VERSION.SDK_INT;
}
