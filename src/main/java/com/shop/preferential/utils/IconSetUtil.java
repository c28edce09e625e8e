/*
 * Helpers for the user's profile picture. They provide a fixed file, temple.jpg, under the image
 * cache directory, and a request to the system crop screen for a square 200 by 200 picture. They
 * also handle the returned crop, which is shown in an ImageView and saved as icon.png in the same
 * folder as temple.jpg.
 */
package com.shop.preferential.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.shop.preferential.configs.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconSetUtil {
    public static File getTemplePhotoFile() {
        File dir = new File(Constants.BASE_IMAGE_CACHE);
        // The result of mkdirs is not checked, so the File is returned whether or not the folder
        // exists.
        dir.mkdirs();
        return new File(dir, "temple.jpg");
    }

    public static void startPhotoZoom(Uri uri, Activity activity) {
        // With "return-data" set, the crop screen is asked to return the bitmap in the result's
        // "data" extra, which sentPicToUserIcon reads back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The result arrives in the activity's onActivityResult with request code 12.
        activity.startActivityForResult(intent, 12);
    }

    public static void deleteTemplePhotoFile() {
        getTemplePhotoFile().delete();
    }

    public static Bitmap sentPicToUserIcon(Intent data, ImageView icon) {
        // Missing extras or a missing "data" entry give null, and then nothing is shown or saved.
        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
            // try-with-resources closes the stream even if compress fails; PNG is lossless, so the
            // quality of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream(new File(getTemplePhotoFile().getParentFile(), "icon.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
