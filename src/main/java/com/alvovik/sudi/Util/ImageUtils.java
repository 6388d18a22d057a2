package com.alvovik.sudi.Util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

	/**
	 * The file path of a file:// Uri; null for any other Uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())) {
			return null;
		}
		return uri.getPath();
	}

	/**
	 * The file path the media store keeps for a content:// image Uri; null when it has none.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
