package com.melnovio.fast.clean.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melnovio.fast.clean.model.FolderInfo;
import com.melnovio.fast.clean.model.JunkGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * File helpers for the cleaning screens: media sizes, recursive sizes and deletes, and the
 * thumbnail and empty-folder scans of the external storage.
 */
public final class FileUtils {

	public static long getImageSize(Context context) {
		return getMediaSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static long getAudioSize(Context context) {
		return getMediaSize(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	public static long getVideoSize(Context context) {
		return getMediaSize(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * Sum of the SIZE column of every row of the media table.
	 */
	private static long getMediaSize(Context context, Uri uri) {
		long total = 0L;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.SIZE}, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					total += cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}
		return total;
	}

	/**
	 * Deletes the file, or the directory with everything under it. An empty or null path (a
	 * whole-app cache entry has none) deletes nothing.
	 */
	public static void deleteRecursively(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Deletes every path of the list. The elements must be Strings.
	 */
	public static void deleteAll(ArrayList paths) {
		Iterator iterator = paths.iterator();
		while (iterator.hasNext()) {
			deleteRecursively((String) iterator.next());
		}
	}

	/**
	 * Copies the asset to a file of the same name in the app's files directory.
	 */
	public static void copyAsset(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				OutputStream out = new FileOutputStream(new File(context.getFilesDir(), assetName));
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size of the file, or of everything under the directory.
	 */
	public static long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * The gallery's thumbnail folder, DCIM/.thumbnails on the external storage, with its file count
	 * and size. Null when the folder does not exist.
	 */
	public static FolderInfo scanThumbnails() {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
		if (!folder.isDirectory()) {
			return null;
		}
		FolderInfo info = new FolderInfo();
		info.setPath(folder.getAbsolutePath());
		info.setCount(countFiles(folder));
		info.setTotalSize(getFileSize(folder));
		return info;
	}

	private static int countFiles(File folder) {
		int count = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File child : files) {
				if (child.isDirectory()) {
					count += countFiles(child);
				} else {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Every empty directory under the external storage root, as Files and as paths, with the
	 * size of their directory entries.
	 */
	public static JunkGroup scanSdCardFolders() {
		ArrayList files = new ArrayList();
		ArrayList paths = new ArrayList();
		long totalSize = findEmptyFolders(Environment.getExternalStorageDirectory(), files, paths);
		JunkGroup group = new JunkGroup();
		group.setFiles(files);
		group.setPaths(paths);
		group.setTotalSize(totalSize);
		return group;
	}

	private static long findEmptyFolders(File folder, ArrayList files, ArrayList paths) {
		long size = 0L;
		File[] children = folder.listFiles();
		if (children == null) {
			return size;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				String[] names = child.list();
				if (names != null && names.length == 0) {
					files.add(child);
					paths.add(child.getAbsolutePath());
					size += child.length();
				} else {
					size += findEmptyFolders(child, files, paths);
				}
			}
		}
		return size;
	}
}
