/*
 * Immutable wrapper around one package name string.
 */
package com.sellevo.dr.model;

/**
 * 一个已安装的应用
 */
public class InstalledApp {

	private String packageName;

	public InstalledApp(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
