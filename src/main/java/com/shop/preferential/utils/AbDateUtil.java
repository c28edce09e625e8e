package com.shop.preferential.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {
    /** Formats a server time, given in unix seconds. */
    public static String getStringByFormat(long seconds, String format) {
        return getStringByFormat2(seconds * 1000, format);
    }

    /** Formats a time given in milliseconds. */
    public static String getStringByFormat2(long millis, String format) {
        return new SimpleDateFormat(format).format(new Date(millis));
    }
}
