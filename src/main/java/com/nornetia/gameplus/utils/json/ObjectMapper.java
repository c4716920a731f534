package com.nornetia.gameplus.utils.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nornetia.gameplus.utils.gson.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds JSON text to models, lists of models, or a map of its top-level values.
 */
public class ObjectMapper {

	public static <T> T bindModel(String json, Class<T> type) {
		return GsonUtil.fromJson(json, type);
	}

	public static <T> List<T> bindModelList(String json, Class<T> type) {
		return GsonUtil.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
	}

	/**
	 * The top-level values of a JSON object as strings (objects and arrays as their JSON text,
	 * null as null), or null when the text is not a JSON object.
	 */
	public static Map<String, String> bindDataToMap(String json) {
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			Map<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				JsonElement value = entry.getValue();
				map.put(entry.getKey(), value.isJsonNull() ? null
						: value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			return map;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
