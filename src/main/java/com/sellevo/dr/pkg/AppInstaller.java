/*
 * Lists every installed package through PackageManager with flags 0, wrapping each package name in
 * InstalledApp in the order returned.
 */
package com.sellevo.dr.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.sellevo.dr.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class AppInstaller {

	/** 列出设备上已安装的应用 */
	public static List<InstalledApp> listInstalledApps(Context context) {
		// The list starts empty, so when no packages are reported the result is an empty list,
		// never null.
		List<InstalledApp> apps = new ArrayList<InstalledApp>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			apps.add(new InstalledApp(info.packageName));
		}
		return apps;
	}
}
