/*
 * Row data for an installed app, adding a version name and code, which have setters but no getters
 * here.
 */
package com.jalvazo.apkinstaller.model;

/**
 * 已安装的应用。
 */
public class AppModel extends MainFileModel {
	private String versionName;
	private int versionCode;

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
