/*
 * Thin wrappers over Glide that load an image path or URL into an ImageView: plain, fitted inside,
 * or cropped with rounded corners. There is also a dp to pixel conversion.
 */
package com.alvovik.sudi.Util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

	public static void loadImage(Context context, String path, ImageView imageView) {
		Glide.with(context).load(path).into(imageView);
	}

	/**
	 * Whole image fitted inside the view, never cropped or enlarged.
	 */
	public static void loadInsideImage(Context context, String path, ImageView imageView) {
		Glide.with(context).load(path).apply(RequestOptions.centerInsideTransform()).into(imageView);
	}

	/**
	 * Image cropped to fill the view, with corners rounded by radius pixels.
	 */
	public static void loadRoundCircleImage(Context context, String path, ImageView imageView, int radius) {
		// The radius is raised to at least 1, e.g. 0 or -5 becomes 1, so RoundedCorners always
		// gets a positive value. CenterCrop runs first, so the corners are cut on the cropped
		// image.
		Glide.with(context).load(path)
				.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))))
				.into(imageView);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp at
		// density 2.75 gives 27.5 + 0.5, which becomes 28px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
