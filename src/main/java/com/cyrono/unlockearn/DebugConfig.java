package com.cyrono.unlockearn;

/**
 * 记录debug开关
 */
public final class DebugConfig {
	// debug开关
	public static final boolean DEBUG = false;
}
