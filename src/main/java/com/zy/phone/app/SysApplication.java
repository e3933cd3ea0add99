/*
 * Process-wide lazy singleton that holds a list of activities in the order they were added.
 */
package com.zy.phone.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The app's open activities, so that exit() can close them all.
 */
public class SysApplication {

	private static SysApplication instance;

	private List<Activity> mList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// 关闭列表中的每个Activity
	public void exit() {
		for (Activity activity : mList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// The list is cleared after finishing, so a second exit does not finish the same
		// activities again. An activity added twice is finished twice.
		mList.clear();
	}
}
