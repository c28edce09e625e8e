/*
 * Wraps one private SharedPreferences file opened by name; a missing key reads as an empty string,
 * and each write is committed synchronously before the call returns.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RWSharedPreferences {
    private final SharedPreferences preferences;

    public RWSharedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
