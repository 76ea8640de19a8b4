package com.evtanix.mobile.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * JSON text to and from maps (fastjson). Parsed objects are JSONObject maps and arrays JSONArray
 * lists, and both print back as JSON.
 */
public class CommonJSONParser {

    /**
     * Malformed text throws. Nested objects come back as JSONObject and arrays as JSONArray.
     */
    public static JSONObject parse(String json) {
        return JSON.parseObject(json);
    }

    /**
     * The output is a JSON object string of the map's entries.
     */
    public static String MapToJson(Map<String, Object> map) {
        return JSON.toJSONString(map);
    }
}
