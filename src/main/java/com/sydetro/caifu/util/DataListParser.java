package com.sydetro.caifu.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows out of a list reply: "data" is the list itself, or an object holding it under
 * "list".
 */
public final class DataListParser {

	private DataListParser() {
	}

	/**
	 * The rows of a reply whose status is 1 (an empty list when it has none); null when the status
	 * is another or the reply can't be read.
	 */
	public static <T> List<T> parse(String json, Type listType) {
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.optInt("status") != 1) {
				return null;
			}
			JSONArray array = jo.optJSONArray("data");
			if (array == null && jo.optJSONObject("data") != null) {
				array = jo.optJSONObject("data").optJSONArray("list");
			}
			if (array == null) {
				return new ArrayList<T>();
			}
			return new Gson().fromJson(array.toString(), listType);
		} catch (JSONException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
