package com.alvovik.sudi.Util;

import java.util.Locale;

public class Time_Util {

	/**
	 * Seconds as "mm:ss", or "HH:mm:ss" from one hour on; negative counts show "00:00".
	 */
	public static String secToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}
