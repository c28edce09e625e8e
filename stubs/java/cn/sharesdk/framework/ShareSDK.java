// Stand-in for ShareSDK (not served by any registry): SDK start-up, nothing to set up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
