/*
 * Gson helpers: serialise any object, or turn a JSON array into a typed ArrayList.
 */
package com.renvaria.carrecom.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Json工具
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	// 解析Json数组（宽松模式；数组被编码成字符串时再解析一次）
	public static <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {
		JsonElement root = JsonParser.parseString(json);
		// When the array arrives as one JSON string, e.g. "[{...}]" in quotes, the string's
		// content is parsed a second time. A non-array root then throws from getAsJsonArray.
		if (root.isJsonPrimitive()) {
			root = JsonParser.parseString(root.getAsString());
		}
		ArrayList<T> list = new ArrayList<T>();
		for (JsonElement e : root.getAsJsonArray()) {
			// Each element is mapped to clazz separately, which avoids needing a generic type
			// token.
			list.add(gson.fromJson(e, clazz));
		}
		return list;
	}
}
