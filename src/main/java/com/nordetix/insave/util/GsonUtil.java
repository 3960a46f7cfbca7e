/*
 * Converts objects to and from JSON with one shared Gson; jsonToBean returns Object, so callers
 * must cast.
 */
package com.nordetix.insave.util;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static String objectToJson(Object object) {
		return GSON.toJson(object);
	}

	public static Object jsonToBean(String json, Class<?> cls) {
		return GSON.fromJson(json, cls);
	}
}
