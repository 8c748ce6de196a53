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
	private File f;

	public APKFileModel(File f, Context context) {
		this.f = f;
		// A file that is no archive keeps its file name, so the scan still lists it.
		setName(f.getName());
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(f.getPath(), 0);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// The label and icon are read from the archive's own resources.
			appInfo.sourceDir = f.getPath();
			appInfo.publicSourceDir = f.getPath();
			setName(appInfo.loadLabel(pm).toString());
			setPackageName(info.packageName);
			setIcon(appInfo.loadIcon(pm));
		}
	}

	public File getF() {
		return f;
	}
}
