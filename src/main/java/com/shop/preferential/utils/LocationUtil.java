/*
 * Reads the last saved coordinates from SharedPreferencesUtils under "Latitude" and "Longitude"
 * and returns them as a Baidu LatLng.
 */
package com.shop.preferential.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.util.common.StringUtils;

public class LocationUtil {
    private final SharedPreferencesUtils spUtils;

    public LocationUtil(Context context) {
        spUtils = SharedPreferencesUtils.getInstance(context);
    }

    public LatLng getLatLng() {
        String latitude = spUtils.getData("Latitude");
        String longitude = spUtils.getData("Longitude");
        // Returns null if either value is missing or empty, so callers must handle having no saved
        // location; text that is not a number makes parseDouble throw.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            return null;
        }
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }
}
