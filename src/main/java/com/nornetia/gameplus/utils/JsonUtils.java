/*
 * Converts JSON text into models, lists and maps through ObjectMapper, and reads one top-level
 * value from a JSON object string.
 */
package com.nornetia.gameplus.utils;

import com.nornetia.gameplus.utils.json.ObjectMapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json处理
 */
public class JsonUtils {

    public static <T> T bindData(Object data, Class<T> type) {
        // data is converted with toString(), so it must be non-null.
        return ObjectMapper.bindModel(data.toString(), type);
    }

    public static <T> List<T> bindDataList(Object data, Class<T> type) {
        return ObjectMapper.bindModelList(data.toString(),type);
    }

    public static Map bindDataToModel(String data) {
        return ObjectMapper.bindDataToMap(data);
    }

    public static String getValue(String json, String key) {
        if (json != null && key != null)
            if (json.startsWith("{") && json.endsWith("}")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String findkey = it.next().toString();
                        if (findkey.equalsIgnoreCase(key)) {
                            return jsonObject.get(findkey).toString();
                        }
                    }
                } catch (JSONException ex) {
                }
            }
        return null;
    }

}
