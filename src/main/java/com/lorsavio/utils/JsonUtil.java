/*
 * Parses JSON text with fastjson into lists of JSONObject or into maps whose values are all
 * strings, and serializes objects back to JSON. Null or blank text gives an empty list or map
 * without parsing. parseListMap reuses parseObjectList and converts each element through
 * toStringMap; the other list and map methods are aliases.
 */
package com.lorsavio.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON工具（fastjson）。空文本解析为空列表/空Map
 */
public class JsonUtil {

    /**
     * JSON数组文本 -> JSONObject列表
     */
    public static List<JSONObject> parseObjectList(String json) {
        List<JSONObject> list = new ArrayList<>();
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        JSONArray array = JSON.parseArray(json);
        // A null result from parseArray also yields an empty list.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is read as a JSONObject, so the array is expected to hold objects.
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    public static List<JSONObject> parseList(String json) {
        return parseObjectList(json);
    }

    public static List<JSONObject> parseJsonList(String json) {
        return parseObjectList(json);
    }

    public static List<JSONObject> parseJsonObjectList(String json) {
        return parseObjectList(json);
    }

    public static List<JSONObject> parseJsonObjects(String json) {
        return parseObjectList(json);
    }

    /**
     * JSON数组文本 -> Map列表，值都转为文本
     */
    public static List<Map<String, String>> parseListMap(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JSONObject object : parseObjectList(json)) {
            list.add(toStringMap(object));
        }
        return list;
    }

    public static List<Map<String, String>> parseMapList(String json) {
        return parseListMap(json);
    }

    /**
     * JSON对象文本 -> Map，值都转为文本
     */
    public static Map<String, String> parseMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return new LinkedHashMap<>();
        }
        // Blank text is handled above; a null result from parseObject becomes an empty map inside
        // toStringMap.
        return toStringMap(JSON.parseObject(json));
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    private static Map<String, String> toStringMap(JSONObject object) {
        // LinkedHashMap keeps the order in which the JSONObject yields its entries.
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                Object value = entry.getValue();
                // Values take their toString form: the number 5 becomes "5", true becomes "true",
                // nested objects become their JSON text, and JSON null stays null.
                map.put(entry.getKey(), value == null ? null : value.toString());
            }
        }
        return map;
    }
}
