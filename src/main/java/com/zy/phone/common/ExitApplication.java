/*
 * Process-wide lazy singleton that maps names to activities. Adding under an existing name
 * replaces the earlier activity, as HashMap.put does.
 */
package com.zy.phone.common;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps named activities of the app.
 */
public class ExitApplication {

	private static ExitApplication instance;

	private Map<String, Activity> map = new HashMap<String, Activity>();

	private ExitApplication() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addMapActivity(String name, Activity activity) {
		map.put(name, activity);
	}
}
