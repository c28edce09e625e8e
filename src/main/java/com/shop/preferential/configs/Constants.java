/*
 * Fixed names and storage paths. image/ is appended to BASE_PATH with no separator added.
 */
package com.shop.preferential.configs;

import com.shop.preferential.bases.Const;

public class Constants {
    public static final String SHARED_PREFERENCE_NAME = "tehuibang";
    public static final String BASE_PATH = Const.BASE_FILE_PATH;
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "image/";
    public static final String USER_ISLOGIN = "user_islogin";
}
