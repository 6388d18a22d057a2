/*
 * Reports and clears the app's cache. getTotalCacheSize adds up file lengths under the internal
 * cache folder, plus the external one when external storage is mounted, and formats the total.
 * clearAllCache deletes the contents of the same folders and leaves the folders themselves in
 * place.
 */
package com.alvovik.sudi.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// listFiles gives null for a missing folder or on an I/O error, and the method then
		// returns quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete fails on a folder that is not empty.
			// Its result is not checked, so a file that can't be deleted stays and nothing reports
			// it.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * For example 512 -> "512B", 1536 -> "1.5KB", 1258291 -> "1.2MB".
	 */
	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size / 1024.0;
		int i = 0;
		// The bound on i stops the scaling at TB, so an extremely large size still prints in TB
		// instead of indexing past the array.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[i]);
	}
}
