/*
 * Finds files ending in .apk anywhere under the external storage directory by walking its folders
 * recursively, wrapping each in an APKFileModel. Each scan clears and refills the same list field,
 * so a list returned earlier changes when another scan runs.
 */
package com.jalvazo.apkinstaller.util;

import android.content.Context;
import android.os.Environment;

import com.jalvazo.apkinstaller.model.APKFileModel;
import com.jalvazo.apkinstaller.model.MainFileModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 负责从磁盘读取APK文件。
 *
 */
public class FileHelper {
	private Context context;
	private ArrayList<MainFileModel> apkFilesList;

	public FileHelper(Context context) {
		this.context = context;
	}

	/**
	 * 扫描全磁盘上的APK文件
	 */
	public ArrayList<MainFileModel> scanAllAPKFile() {
		// 得到当前外部存储设备的目录（/SDCARD）
		String cardPath;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cardPath = Environment.getExternalStorageDirectory().getPath();
		} else {
			// Returns null rather than an empty list when external storage is not mounted.
			return null;
		}
		if (apkFilesList == null) {
			apkFilesList = new ArrayList<MainFileModel>();
		} else {
			apkFilesList.clear();
		}
		getFiles(cardPath);
		return apkFilesList;
	}

	/**
	 * 递归调用得到APK文件
	 * 
	 */
	private void getFiles(String path) {
		final File file = new File(path);
		final File[] files = file.listFiles();
		// listFiles gives null for a path that is not a readable directory.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File child = files[i];
			if (child.isDirectory()) {
				getFiles(child.getPath());
			} else if (child.getName().toLowerCase().endsWith(".apk")) {
				APKFileModel apkFile = new APKFileModel(child, context);
				apkFilesList.add(apkFile);
			}
		}
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String path) {
		File file = new File(path);
		return file.exists();
	}
}
