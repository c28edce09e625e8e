/*
 * Stateless UI helpers covering resources, dialing, toasts, starting activities, dp to pixels and
 * screen size. They also load images and shorten or format text, build star-rating rows and check
 * dates. The rest encode and crop bitmaps and read or write PNG files under the help folder of
 * external storage.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicMethod {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static void toPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it needs no call permission and
        // does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void turnActivity(Context context, Class<?> toClass) {
        // A plain Intent with no flags; starting an activity from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK, so pass an activity.
        context.startActivity(new Intent(context, toClass));
    }

    public static int getPxInt(Context context, float dp) {
        // Rounds half up: 14dp at density 2 gives 28 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getNowTime() {
        // Local time, to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static void initImg(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /** The city name without its "市", as the city button and the city list show it. */
    public static String formatCity(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    public static String maxStrLength(String text, int max) {
        if (text == null) {
            return "";
        }
        // Cuts the text to max characters and then adds "...", so the result can be max + 3 long:
        // "abcdef" with 4 gives "abcd...".
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    /** Metres as "850m" or "1.3km"; "" for no distance. */
    public static String tokm(String distance) {
        if (TextUtils.isEmpty(distance)) {
            return "";
        }
        double metres = Double.parseDouble(distance);
        // 850 gives "850m" and 1250 gives 1.25, shown as "1.3km"; the decimal mark follows the
        // default locale, and text that is not a number throws.
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    /** Five stars, the first round(score) of them lit. */
    public static void initLayoutStar(Context context, double score, LinearLayout layout) {
        // Clears the old stars so repeated calls do not stack rows.
        layout.removeAllViews();
        int size = getPxInt(context, 14);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            // Math.round rounds half up, so a score of 3.5 lights four stars.
            star.setImageResource(i < Math.round(score) ? R.drawable.star_b : R.drawable.star);
            layout.addView(star, new LinearLayout.LayoutParams(size, size));
        }
    }

    public static boolean isDateFormat(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            // The round trip rejects text a parse would still accept, such as a month without its
            // leading zero or trailing extra characters.
            return format.format(format.parse(date)).equals(date);
        } catch (ParseException e) {
            return false;
        }
    }

    public static String bitmapStrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // The side is the shorter edge, and the bitmap is drawn at 0,0, so a non-square picture
        // keeps its top-left square rather than its centre.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first, then SRC_IN keeps the bitmap's pixels only inside it, which
        // gives a round image.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static boolean isZiMu(String text) {
        // True only for exactly one ASCII letter: "a" matches, "ab" does not.
        return text.matches("[a-zA-Z]");
    }

    /** Whether the SD card is mounted; with showToast, says so when it is not. */
    public static boolean isScard(Context context, boolean showToast) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!mounted && showToast) {
            showToast(context, "请插入SD卡");
        }
        return mounted;
    }

    public static void creatFile(String dir) {
        // dir is appended directly to the storage path, so it should start with "/".
        new File(Environment.getExternalStorageDirectory() + dir).mkdirs();
    }

    /** Saves the picture as a PNG named name in the folder help/dir of the SD card. */
    public static void saveBitmapToSDCard(String dir, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/help/" + dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getSDcardImage(String dir, String name) {
        File file = new File(Environment.getExternalStorageDirectory() + "/help/" + dir, name);
        // Null when the file is missing; decodeFile also returns null for a file it cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
