/*
 * One shared Gson instance serves every call. Missing keys leave fields at their defaults, such as
 * null or 0.
 */
package com.melvitix.activity.utlis;

import com.google.gson.Gson;

public class JsonUtils {

	private static final Gson gson = new Gson();

	/**
	 * Reads json into a new object of clazz, each key into the field of the same name.
	 */
	public static Object parseJson2Obj(String json, Class<?> clazz) {
		return gson.fromJson(json, clazz);
	}
}
