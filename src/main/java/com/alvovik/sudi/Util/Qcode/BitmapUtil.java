/*
 * Draws text as a QR code into a Bitmap using ZXing, with text encoded as UTF-8. Each method
 * encodes the string into a BitMatrix, copies it row by row into an int array of ARGB pixels and
 * hands that array to a new Bitmap. create2DCoderBitmap catches every error and returns null,
 * while createQRCode lets a WriterException reach the caller.
 */
package com.alvovik.sudi.Util.Qcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BitmapUtil {
	/**
	 * 生成二维码的进一步封装
	 *
	 * @param string     要传入的字符串
	 * @param width      图片的宽
	 * @param height     图片的高
	 * @return 二维码图片，字符串为空或出错时返回null
	 */
	public static final Bitmap create2DCoderBitmap(String string, int width, int height) {
		try {
			// A null or empty string skips encoding and reaches the final return null.
			if (string != null && !"".equals(string) && string.length() >= 1) {
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix matrix = null;
				try {
					// If encoding throws, matrix stays null, the matrix.get call below throws, and
					// the outer catch returns null.
					matrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, width, height, hst);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				int[] pixels = new int[width * height];
				for (int h = 0; h < height; h++) {
					for (int w = 0; w < width; w++) {
						if (matrix.get(w, h)) {
							// Pixels are row-major: with width 200, the module at w=5, h=2 lands
							// at index 2*200+5 = 405.
							pixels[h * width + w] = BLACK;
						} else {
							pixels[h * width + w] = Color.WHITE;
						}
					}
				}
				Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bit.setPixels(pixels, 0, width, 0, 0, width, height);
				return bit;
			}

		} catch (Exception e) {
			Log.i("log", "生成二维码错误" + e.getMessage());
			return null;
		}
		return null;
	}

	/**
	 * 生成二维码的基本封装
	 *
	 * @param string         要传入的字符串
	 * @param QR_CODE_LENGTH 图片的宽高
	 * @return 二维码图片
	 * @throws WriterException 编码失败时抛出
	 */
	public static Bitmap createQRCode(String string, int QR_CODE_LENGTH) throws WriterException {
		Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// The requested size is only a hint, so the actual width and height are read back from the
		// matrix.
		BitMatrix matrix = new MultiFormatWriter().encode(string, BarcodeFormat.QR_CODE,
				QR_CODE_LENGTH, QR_CODE_LENGTH, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Cells that are not set stay 0, which is fully transparent, so this bitmap
					// has a see-through background instead of white.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bit = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_4444);
		bit.setPixels(pixels, 0, width, 0, 0, width, height);
		return bit;
	}
	/**
	 * Opaque black in ARGB, with alpha 0xff.
	 */
	private static final int BLACK = 0xff000000;
}
