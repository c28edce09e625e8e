/*
 * Copies the content behind a Uri into a new temp file in the app's cache directory, so code that
 * needs a real File can use it. On IOException the stack trace is printed and whatever was reached
 * is returned: null if the file was never made, or a partly written file.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.net.Uri;

import com.shop.preferential.bases.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AbFileUtil {
    public static File getFileByUri(Uri uri) {
        Context context = BaseApplication.getContext();
        File file = null;
        try {
            // createTempFile puts a unique part between the prefix "comment" and the suffix
            // ".jpg", so calls never overwrite each other; nothing here deletes the files.
            file = File.createTempFile("comment", ".jpg", context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
