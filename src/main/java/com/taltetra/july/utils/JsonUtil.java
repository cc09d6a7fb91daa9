/*
 * Static helpers that turn loosely typed values into org.json objects and read typed fields from
 * them. Instead of throwing, they return null or the caller's default when input is null, blank or
 * unparsable, a key is missing, or a value has the wrong type. They let parsing code read server
 * replies without wrapping each access in its own try/catch.
 */
package com.taltetra.july.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject getJsonObject(Object obj) {
		if (obj == null) {
			return null;
		}
		JSONObject json = null;
		if (obj instanceof JSONObject) {
			json = (JSONObject) obj;
		} else {
			// Any argument that is neither a JSONObject nor a String fails this cast with a
			// ClassCastException; text that does not parse gives null.
			String str = (String) obj;
			if (StringUtil.isBlank(str))
				return null;
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
			}
		}
		return json;
	}

	public static JSONArray getJsonArray(Object obj) {
		if (obj == null) {
			return null;
		}
		JSONArray json = null;
		if (obj instanceof JSONArray) {
			json = (JSONArray) obj;

		} else {

			// Same as getJsonObject, but for arrays: blank or unparsable text gives null.
			String str = (String) obj;
			if (StringUtil.isBlank(str))
				return null;
			try {
				json = new JSONArray(str);
			} catch (JSONException e) {

			}
		}
		return json;
	}

	public static JSONArray getJsonArray(JSONObject json, String name) {
		JSONArray jsonArray = null;
		if (json != null && name != null && json.has(name)) {
			try {
				jsonArray = json.getJSONArray(name);
			} catch (JSONException e) {
			}
		}
		return jsonArray;
	}

	public static JSONObject getJSONObject(JSONObject json, String name) {
		JSONObject jsonObject = null;
		if (json != null && name != null && json.has(name)) {
			try {
				jsonObject = json.getJSONObject(name);
			} catch (JSONException e) {
			}
		}
		return jsonObject;
	}

	public static String getString(JSONObject json, String name,
			String defaultValue) {
		try {
			// Returns the default for a null json, a null or empty name, an empty value, or a
			// missing key. A missing key makes getString throw before has is checked, so that case
			// goes through the catch and prints a stack trace.
			if ((json == null) || (name == null) || (name.equals("")))
				return defaultValue;

			if ((TextUtils.isEmpty(json.getString(name))) || (!json.has(name)))
				return defaultValue;
		} catch (JSONException e) {
			e.printStackTrace();
			return defaultValue;
		}
		try {
			defaultValue = json.getString(name);
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static int getInt(JSONObject json, String name, int defaultValue) {
		if (json != null && name != null && json.has(name)) {
			try {
				defaultValue = json.getInt(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static long getLong(JSONObject json, String name, long defaultValue) {
		if (json != null && name != null && json.has(name)) {
			try {
				defaultValue = json.getLong(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject json, String name,
			double defaultValue) {
		if (json != null && name != null && json.has(name)) {
			try {
				defaultValue = json.getDouble(name);
			} catch (JSONException e) {
			}
		}
		return defaultValue;
	}

	public static boolean getBoolean(JSONObject json, String name,
			boolean defaultValue) {
		if (json != null && name != null && json.has(name)) {
			try {
				// 0 maps to false and 1 to true. Another number, e.g. 2, makes getBoolean throw,
				// and optBoolean then returns the default. A real true/false or the string "true"
				// fails getInt and is read by optBoolean.
				if (json.getInt(name) == 0) {
					defaultValue = false;
				} else if (json.getInt(name) == 1) {
					defaultValue = true;
				} else {
					defaultValue = json.getBoolean(name);
				}
			} catch (JSONException e) {
				// A real true or false is no number.
				defaultValue = json.optBoolean(name, defaultValue);
			}
		}
		return defaultValue;
	}

}
