/*
 * Plain holder of what one list row shows. Every field starts null and is only filled by the
 * setters, so a row built without them has no name, package name or icon.
 */
package com.jalvazo.apkinstaller.model;

import android.graphics.drawable.Drawable;

/**
 * 列表中每一行显示的内容：名称、包名和图标。
 */
public class MainFileModel {
	private String name;
	private String packageName;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
