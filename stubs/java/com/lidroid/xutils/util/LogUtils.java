// Stand-in for the xUtils 2 library (not served by any registry): log lines sent to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "xUtils";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
