/*
 * Reads one top-level key from a JSON text as a string, giving "" when the key is absent or the
 * text does not parse. Numbers come back as text, so {"code":200} gives "200".
 */
package com.shop.preferential.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelpers {
    public static String getStateCode(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null ? "" : value.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
