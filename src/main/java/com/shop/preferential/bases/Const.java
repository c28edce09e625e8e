/*
 * Shared server base URL, image host URL, and app folder on external storage.
 */
package com.shop.preferential.bases;

import android.os.Environment;

public class Const {
    public static final String BASE_URL = "http://203.0.113.10/Api/index/";
    //      图片请求的base URL
    public static final String BASE_IMAGE_REQUEST_URL = "http://203.0.113.10";
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory()
            + "" + "/tehuibang/";
}
