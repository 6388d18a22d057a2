package com.alvovik.sudi.Util;

import com.google.gson.Gson;

public class JsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * json parsed into a cls object with Gson; null when the text does not parse.
	 */
	public static <T> T stringToObject(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
