// Stand-in for the Umeng social share SDK, old API (not served by any registry): an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * Both arguments are ignored; Umeng's UMImage keeps the image.
     */
    public UMImage(Context context, String url) {
    }
}
