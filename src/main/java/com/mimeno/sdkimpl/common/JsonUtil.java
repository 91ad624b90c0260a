package com.mimeno.sdkimpl.common;

import com.google.gson.Gson;

/**
 * One shared Gson. Beans are mapped by their public field names.
 */
public final class JsonUtil {

	private static final JsonUtil INSTANCE = new JsonUtil();

	private final Gson mGson = new Gson();

	private JsonUtil() {
	}

	public static JsonUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null for null or empty text; throws JsonSyntaxException for malformed text.
	 */
	public <T> T fromJson(String json, Class<T> type) {
		return mGson.fromJson(json, type);
	}

	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}
}
