package com.alvovik.sudi.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

public class VersionUtil {

	/**
	 * The whole user agent for the in-app web page: the WebView's default one plus the app's
	 * package, version and the device.
	 */
	public static String GetSyetemInfo(Context context) {
		String agent;
		try {
			agent = WebSettings.getDefaultUserAgent(context);
		} catch (Exception e) {
			agent = System.getProperty("http.agent");
		}
		String version;
		try {
			version = getVersionName(context);
		} catch (Exception e) {
			version = "";
		}
		return (agent == null ? "" : agent + " ") + context.getPackageName() + "/" + version
				+ " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		return name == null ? "" : name;
	}
}
