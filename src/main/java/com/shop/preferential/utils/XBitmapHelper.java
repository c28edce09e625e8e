/*
 * Supplies one shared xUtils BitmapUtils with a disk cache in the app cache directory, a fade-in
 * load animation, and the launcher icon as both loading and failure image.
 */
package com.shop.preferential.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.lidroid.xutils.BitmapUtils;
import com.shop.preferential.R;

public class XBitmapHelper {
	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtil(Context context) {
		String fileCache =  context.getCacheDir().getAbsolutePath();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int appMemorySize = activityManager.getMemoryClass();
		// The memory cache is a sixth of the per-app heap class: for getMemoryClass() = 48,
		// 1024*1024*48/6 = 8,388,608 bytes. It is recomputed on every call but used only when the
		// instance is first built.
		int cacheSize = 1024 * 1024 * appMemorySize / 6;
		synchronized (XBitmapHelper.class) {
			if (bitmapUtils == null) {
				bitmapUtils = new BitmapUtils(context,fileCache, cacheSize);
				bitmapUtils.configDefaultImageLoadAnimation(AnimationUtils.loadAnimation(context, R.anim.in_fade));
				bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_launcher);
				bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_launcher);
				return bitmapUtils;
			} else {
				return bitmapUtils;
			}
		}
	}
	
	
}
