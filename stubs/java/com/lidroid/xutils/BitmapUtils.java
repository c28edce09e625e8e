// Stand-in for the xUtils 2 library (not served by any registry): the image loader configuration the app builds.
package com.lidroid.xutils;

import android.content.Context;
import android.view.animation.Animation;

public class BitmapUtils {
    private final Context context;
    private final String diskCachePath;
    private final int memoryCacheSize;
    private Animation loadAnimation;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.context = context;
        this.diskCachePath = diskCachePath;
        this.memoryCacheSize = memoryCacheSize;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        loadAnimation = animation;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }
}
