package com.alvovik.sudi.Util;

public class FileUtil {

	/**
	 * The extension of a file path without the dot, e.g. "png"; "" when there is none.
	 */
	public static String getFileFormat(String filePath) {
		if (filePath == null) {
			return "";
		}
		int dot = filePath.lastIndexOf('.');
		if (dot < 0 || dot < filePath.lastIndexOf('/')) {
			return "";
		}
		return filePath.substring(dot + 1);
	}
}
