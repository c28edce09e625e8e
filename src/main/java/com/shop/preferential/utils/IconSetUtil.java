package com.shop.preferential.utils;

import com.shop.preferential.configs.Constants;

import java.io.File;

public class IconSetUtil {
    public static File getTemplePhotoFile() {
        File dir = new File(Constants.BASE_IMAGE_CACHE);
        dir.mkdirs();
        return new File(dir, "temple.jpg");
    }
}
