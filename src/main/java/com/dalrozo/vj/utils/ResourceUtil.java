/*
 * Resolves resource ids by name through Resources.getIdentifier in the app's own package, without
 * compile-time R constants. The public methods differ only in the type string they pass.
 */
package com.dalrozo.vj.utils;

import android.content.Context;

/**
 * 按名字查找资源 id，找不到时返回 0
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
