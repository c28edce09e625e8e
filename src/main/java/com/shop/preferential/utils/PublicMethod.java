package com.shop.preferential.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PublicMethod {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static void toPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
