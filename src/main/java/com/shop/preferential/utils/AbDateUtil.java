/*
 * Formats epoch times with a SimpleDateFormat pattern in the default time zone and locale; one
 * method takes seconds, the other milliseconds.
 */
package com.shop.preferential.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {
    public static String getStringByFormat(long seconds, String format) {
        // Converts seconds to milliseconds, so 90 becomes 90000.
        return getStringByFormat2(seconds * 1000, format);
    }

    public static String getStringByFormat2(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }
}
