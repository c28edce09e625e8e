/*
 * Logs with a simple class name as the tag, taken either from a context's runtime class or from a
 * given class.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {
    public static void d(Context context, String message) {
        // The tag is the runtime class, such as the concrete activity, not the declared type.
        Log.d(context.getClass().getSimpleName(), message);
    }

    public static void i(Class<?> clazz, String message) {
        Log.i(clazz.getSimpleName(), message);
    }
}
