/*
 * Turns key and value arrays and package lists into org.json objects or text, and reads arrays and
 * reply bodies back. Parse errors are caught, so callers always get a value.
 */
package com.zy.phone.net;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request JSON and reads the server's replies, which look like
 * {"Code":"200","Msg":..,"Body":..}.
 */
public class JsonMerge {

	/** 键值对 → JSONObject (keys[i] : values[i]) */
	public static JSONObject createJsonObj(String[] keys, String[] values) {
		// A String[] is passed on as Object[], so this simply delegates.
		return createJsonObj1(keys, values);
	}

	/** 键值对 → JSONObject; a value may be a String, JSONObject or JSONArray. */
	public static JSONObject createJsonObj1(String[] keys, Object[] values) {
		JSONObject obj = new JSONObject();
		try {
			// Pairs by index, so values needs at least keys.length items.
			for (int i = 0; i < keys.length; i++) {
				// A repeated key keeps its last value, and a null value leaves the key out.
				obj.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/** The text of createJsonObj1(keys, values). */
	public static String createJsonObjString1(String[] keys, Object[] values) {
		return createJsonObj1(keys, values).toString();
	}

	/** 包名数组: the JSON array text of the packages' names. */
	public static String createJsonArrString(List<PackageInfo> list) {
		JSONArray arr = new JSONArray();
		for (PackageInfo info : list) {
			arr.put(info.packageName);
		}
		return arr.toString();
	}

	/** JSON array text → its items as strings; an empty list when json is no array. */
	public static List<String> analysisJsonArrString(String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// getString converts non-string items, so [1,"a"] gives "1" and "a".
				list.add(arr.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析服务器返回: the text of the reply's "Body" ("[]" for an empty list); "" when the reply
	 * has no Body or is not JSON.
	 */
	public static String analysisJsonObjString(Context context, String reply) {
		try {
			Object body = new JSONObject(reply).opt("Body");
			// opt gives JSONObject.NULL for an explicit null, so "Body":null also yields "". The
			// reply {"Code":"200","Body":{"a":1}} gives {"a":1}.
			if (body != null && body != JSONObject.NULL) {
				return body.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
