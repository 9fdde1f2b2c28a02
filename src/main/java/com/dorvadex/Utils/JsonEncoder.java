package com.dorvadex.Utils;

import com.google.gson.Gson;

/**
 * Maps JSON text onto the model classes, field names being the JSON keys.
 */
public class JsonEncoder {

	private static final Gson mGson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return mGson.fromJson(json, type);
	}
}
