/*
 * Display and time helpers: dp to pixels rounded to the nearest pixel, screen width in pixels, and
 * a seconds timestamp formatted with a pattern.
 */
package com.shop.preferential.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonTools {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String TimeStampString(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
