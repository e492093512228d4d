package com.melnovio.fast.clean.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.melnovio.fast.clean.db.ApkPathStore;
import com.melnovio.fast.clean.util.ApkInfoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks external storage for apk files and saves the folders that hold them, relative to the
 * storage root, in ApkPathStore, so the junk and app screens can scan just those folders.
 */
public class SearchApkService extends IntentService {

	private String rootPath;
	private ArrayList apkPaths;

	public SearchApkService() {
		super("SearchApkService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File root = Environment.getExternalStorageDirectory();
		rootPath = root.getAbsolutePath();
		apkPaths = new ArrayList();
		searchApk(root);
		if (apkPaths.size() > 0) {
			ApkPathStore.savePaths(getApplicationContext(), apkPaths);
		}
	}

	/**
	 * Hidden files and folders are skipped, and so are the folders the app manager's scan leaves
	 * out (ApkInfoUtils.scanExcludeDirs). A folder is added once, e.g. /Download for
	 * /mnt/sdcard/Download/a.apk; apks directly in the root add nothing.
	 */
	private void searchApk(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				if (!ApkInfoUtils.isExcluded(file.getAbsolutePath())) {
					searchApk(file);
				}
			} else if (file.getName().toLowerCase().endsWith(".apk")) {
				String parent = file.getParent();
				if (!rootPath.equals(parent)) {
					String relativePath = parent.substring(rootPath.length());
					if (!apkPaths.contains(relativePath)) {
						apkPaths.add(relativePath);
					}
				}
			}
		}
	}

}
