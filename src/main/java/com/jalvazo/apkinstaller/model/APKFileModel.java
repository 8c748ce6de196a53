/*
 * Builds a list row for an APK file on disk. The name starts as the file name. When the package
 * manager can parse the file as an archive, the name is replaced by the app label, and the package
 * name and icon are taken from the archive too.
 */
package com.jalvazo.apkinstaller.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 磁盘上的APK文件，名称、包名和图标从该文件本身读取。
 */
public class APKFileModel extends MainFileModel {
	private File file;

	public APKFileModel(File file, Context context) {
		this.file = file;
		// A file that is no archive keeps its file name, so the scan still lists it.
		setName(file.getName());
		PackageManager pm = context.getPackageManager();
		// Gives null for a file it cannot parse, which leaves the package name and icon unset.
		PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// The label and icon are read from the archive's own resources.
			appInfo.sourceDir = file.getPath();
			appInfo.publicSourceDir = file.getPath();
			setName(appInfo.loadLabel(pm).toString());
			setPackageName(info.packageName);
			setIcon(appInfo.loadIcon(pm));
		}
	}

	public File getFile() {
		return file;
	}
}
