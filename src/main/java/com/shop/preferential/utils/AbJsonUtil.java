/*
 * Turns a JSONArray into a list of its elements as JSONObjects, keeping their order.
 */
package com.shop.preferential.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AbJsonUtil {
    public static List<JSONObject> jSONArrayToList(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, so the list keeps the
            // array's length, with nulls in those places.
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
