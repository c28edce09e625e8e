/*
 * Reads device facts: the Wi-Fi MAC address, the app's versionName, a device id, and dp to pixel
 * conversion. Each call asks the system again; nothing is cached.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class EnvironmentUtils {
    public static String getMacAddress(Context context) {
        // Uses the application context for the Wi-Fi service, so the manager does not hold an
        // activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives an empty string instead of throwing.
            return "";
        }
    }

    /** The IMEI where the system still hands it out, else the Android id. */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static int dip2px(Context context, int dip) {
        // Uses the same half-up rounding as CommonTools.dip2px, for int input.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
