/*
 * Works out which package owns the top activity and compares it with a target package, packaged as
 * a Runnable that can be posted to a thread or handler. On older platforms it reads the single
 * most recent running task directly; on newer ones it asks TopActivityUtil. When that gives no
 * name, it scans the installed app list and takes the target package's name if it appears there.
 */
package com.sellevo.dr.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sellevo.dr.device.VersionInfo;
import com.sellevo.dr.model.InstalledApp;
import com.sellevo.dr.pkg.AppInstaller;
import com.sellevo.dr.pkg.PackageRecordStore;

import java.util.Iterator;
import java.util.List;

final class ForegroundAppChecker implements Runnable {
    private PackageRecordStore installedAppStore;
    private Context context;
    private String targetPackage;

    ForegroundAppChecker(Context context, String targetPackage) {
        this.context = context;
        this.targetPackage = targetPackage;
    }

    @Override
    public final void run() {
        ActivityManager activityManager = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
        String topPackage;
        // Up to KITKAT_WATCH, getRunningTasks(1) returns at most one task, and get(0) throws if
        // the list comes back empty.
        if(VersionInfo.sdkInt <= Build.VERSION_CODES.KITKAT_WATCH) {
            topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } else {
            topPackage = TopActivityUtil.getTopPackageName(activityManager);
        }

        // fall back to the installed app list when the top package is unknown
        if(TopActivityUtil.isEmpty(topPackage)) {
            List<InstalledApp> apps = AppInstaller.listInstalledApps(this.context);
            if(!apps.isEmpty()) {
                Iterator<InstalledApp> iterator = apps.iterator();

                while(iterator.hasNext()) {
                    InstalledApp installedApp = iterator.next();
                    // Entries without a package name are skipped before comparing, and the loop
                    // stops at the first match, so duplicate entries change nothing.
                    if(!TopActivityUtil.isEmpty(installedApp.getPackageName()) && this.targetPackage.equals(installedApp.getPackageName())) {
                        topPackage = installedApp.getPackageName();
                        break;
                    }
                }
            }
        }

        this.targetPackage.equals(topPackage);
    }

}
