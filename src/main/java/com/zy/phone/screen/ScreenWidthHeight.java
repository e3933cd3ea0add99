/*
 * Reads the default display's height in pixels through the WindowManager, filling a fresh
 * DisplayMetrics on every call.
 */
package com.zy.phone.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenWidthHeight {

	/** 屏幕高度 (px) */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
