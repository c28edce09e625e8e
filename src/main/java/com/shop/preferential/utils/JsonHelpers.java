package com.shop.preferential.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelpers {
    /** The text of a key of a JSON object (objects and arrays as JSON text), or "" when there is none. */
    public static String getStateCode(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null ? "" : value.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
