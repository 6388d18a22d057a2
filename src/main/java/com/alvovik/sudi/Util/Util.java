package com.alvovik.sudi.Util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * JPEG bytes of bmp for a WeChat thumbnail: scaled to at most 150px a side and compressed
	 * until under 32KB, WeChat's limit.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		Bitmap src = bmp;
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (Math.max(w, h) > 150) {
			float scale = 150f / Math.max(w, h);
			src = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 90;
		src.compress(Bitmap.CompressFormat.JPEG, quality, output);
		while (output.size() > 32 * 1024 && quality > 10) {
			output.reset();
			quality -= 10;
			src.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (src != bmp) {
			src.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
