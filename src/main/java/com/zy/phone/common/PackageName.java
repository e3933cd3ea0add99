/*
 * Lists the packages installed on the device through the context's PackageManager, asking for no
 * extra package details (flags 0).
 */
package com.zy.phone.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageName {

	/**
	 * 获取手机已安装的应用
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}
}
