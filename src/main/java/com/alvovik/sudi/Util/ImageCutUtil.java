package com.alvovik.sudi.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the camera (request 5612) or the gallery (request 56452) for the inspection photos.
 */
public class ImageCutUtil {
	public static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sudi/Portrait/";

	private Activity activity;

	public ImageCutUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Asks the camera to write a new file under FILE_SAVEPATH and returns its Uri, or null when
	 * no camera app can take the request.
	 */
	public Uri startTakePhoto() {
		File dir = new File(FILE_SAVEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "camera_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		Uri uri = Uri.fromFile(new File(dir, name));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			activity.startActivityForResult(intent, 5612);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return uri;
	}

	public void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			activity.startActivityForResult(intent, 56452);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
