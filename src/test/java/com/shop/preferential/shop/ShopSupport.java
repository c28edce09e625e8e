/*
 * Shared helpers for the shop tests, built on ScreenSupport. openShop() goes from the home screen
 * to the first hot shop's detail. shown() maps a detail screen back to its store record by name,
 * and money() renders amounts as the screens do.
 */
package com.shop.preferential.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import standin.Store;

import static org.robolectric.Shadows.shadowOf;

public abstract class ShopSupport extends ScreenSupport {

    static ShopDetailActivity openShop() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        // The hot list loads after start. Idling first lets the request go out, and the wait holds
        // until the list has rows.
        idle(1000);
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        tap(hot, 0);
        ShopDetailActivity shop = follow(ShopDetailActivity.class);
        // The detail fills in asynchronously, and the name is what shown() matches on, so the wait
        // is on the name.
        waitFor(() -> !text(shop, R.id.tv_shop_name).isEmpty());
        return shop;
    }

    static Store.Shop shown(Activity a) {
        // The first store shop with the displayed name wins. No match fails the test with that
        // name in the message.
        for (Store.Shop s : Store.get().shops) {
            if (s.name.equals(text(a, R.id.tv_shop_name))) {
                return s;
            }
        }
        throw new AssertionError("no shop " + text(a, R.id.tv_shop_name));
    }

    static String money(double d) {
        // Locale.ROOT keeps the decimal point a dot whatever the default locale, e.g. 12.5 becomes
        // "12.50".
        return String.format(Locale.ROOT, "%.2f", d);
    }

}
