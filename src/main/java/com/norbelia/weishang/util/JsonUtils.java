package com.norbelia.weishang.util;

import org.json.JSONObject;

/**
 * Null-safe readers for the backend's JSON replies. A missing key or a null object gives null,
 * false, or -1 for getInteger, so that a missing retCode never reads as success (0).
 */
public class JsonUtils {

	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for an explicit JSON null.
		if (json == null || json.isNull(key)) {
			return null;
		}
		// Any value type becomes text: the number 0 gives "0".
		return String.valueOf(json.opt(key));
	}

	public static int getInteger(JSONObject json, String key) {
		String value = getString(json, key);
		try {
			// Trace: "12 " gives 12, while 1.5 becomes "1.5", which fails to parse and yields -1.
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static boolean getBoolean(JSONObject json, String key) {
		// A missing key or a value that cannot be read as a boolean gives false.
		return json != null && json.optBoolean(key, false);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
