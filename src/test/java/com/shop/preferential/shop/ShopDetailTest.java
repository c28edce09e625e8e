/*
 * Covers the shop detail screen and the goods offer screen it leads to. It checks the detail
 * fields, tag icons, union shops and goods rows, and the offer's prices, deadline, call dialog and
 * links. It also checks the favourite toggle online and offline, which number the call button
 * dials for each city, the page behind more details, and the offer's loading dialog when offline.
 * Most tests first open the top hot shop through openShop() and find its store record through
 * shown().
 */
package com.shop.preferential.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.imgitem.WebViewActivity;
import com.shop.preferential.imgitem.withdraw.DiscountPrivilegeActivity;
import com.shop.preferential.utils.AbDateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailTest extends ShopSupport {
    @Test
    public void aShopShowsItsDetailsTagsAndGoodsAndAGoodItsOfferOtherOffersShopAndCall() {
        loggedIn("13900000701");
        ShopDetailActivity a = openShop();
        Store.Shop s = shown(a);
        assertEquals(s.address, text(a, R.id.tv_shop_address));
        assertEquals(money(s.price), text(a, R.id.tv_perpeople));
        assertEquals(String.valueOf(s.mark), text(a, R.id.tv_pingfen));
        assertEquals(s.description, text(a, R.id.tv_shop_discription));
        // Tag number i + 1 belongs to icons[i]. Each art pair holds the image for a tag the shop
        // has, then the image for one it lacks.
        int[] icons = {R.id.iv_hui, R.id.iv_p, R.id.iv_lian, R.id.iv_wifi, R.id.iv_zhe, R.id.iv_quan};
        int[][] art = {{R.mipmap.hui, R.mipmap.hui_h}, {R.mipmap.p, R.mipmap.p_h}, {R.mipmap.lian, R.mipmap.lian_h},
                {R.mipmap.wiff, R.mipmap.wiff_h}, {R.mipmap.zhe, R.mipmap.zhe_h}, {R.mipmap.que, R.mipmap.que_h}};
        for (int i = 0; i < 6; i++) {
            // A tag is on when its number is in the comma-separated tags. For example, tags "1,3"
            // turn on iv_hui and iv_lian and leave the other four on their second image.
            boolean on = Arrays.asList(s.tags.split(",")).contains(String.valueOf(i + 1));
            ImageView icon = (ImageView) a.findViewById(icons[i]);
            assertEquals(art[i][on ? 0 : 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        ListView union = (ListView) a.findViewById(R.id.unionShopDetailList);
        // Union members are the other shops in the same area that carry tag 3. The test requires
        // at least one so that the count check means something.
        int members = 0;
        for (Store.Shop x : Store.get().shops) {
            if (x != s && x.areaid.equals(s.areaid) && Arrays.asList(x.tags.split(",")).contains("3")) {
                members++;
            }
        }
        assertTrue(members > 0);
        assertEquals(members, union.getAdapter().getCount());
        ListView goods = (ListView) a.findViewById(R.id.discountFoodList);
        // The goods list is expected to show three goods, with row 0 being the shop's first.
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals(s.goods.get(0).name, text(goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_good_name)));

        tap(goods, 0);
        DiscountPrivilegeActivity offer = follow(DiscountPrivilegeActivity.class);
        Store.Goods g = s.goods.get(0);
        // The offer loads after the screen starts, so the price text stays empty until the load
        // finishes.
        waitFor(() -> !text(offer, R.id.tv_price).isEmpty());
        assertEquals(money(g.price), text(offer, R.id.tv_price));
        assertEquals(money(g.trueprice), text(offer, R.id.tv_meituan_price));
        // The deadline is the goods' stop time formatted as year, month and day.
        assertEquals(AbDateUtil.getStringByFormat(g.stop, "yyyy-MM-dd"), text(offer, R.id.tv_endTime));
        offer.findViewById(R.id.btn_go_to_order).performClick();
        // The order button opens a dialog with the shop's number, and confirming it dials with
        // ACTION_CALL.
        assertEquals(s.phone, text(dialogView(R.id.number)));
        dialogView(R.id.btn_ok).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + s.phone, call.getDataString());
        offer.findViewById(R.id.btn_go_in_shop).performClick();
        assertEquals(String.valueOf(s.id), started().getStringExtra("id"));
        ListView others = (ListView) offer.findViewById(R.id.otherPrivilegeList);
        // The other offers list leaves out the current goods, so it holds two. Row 1 is the third
        // goods, and opening it finishes this screen.
        assertEquals(2, others.getAdapter().getCount());
        tap(others, 1);
        assertEquals(String.valueOf(s.goods.get(2).id), started().getStringExtra("id"));
        assertTrue(offer.isFinishing());
    }

    @Test
    public void theRightTextAddsTheShopToFavouritesAndTakesItOutAgain() {
        Store.User user = loggedIn("13900000702");
        ShopDetailActivity a = openShop();
        int id = shown(a).id;
        View right = a.findViewById(R.id.tv_right);
        assertEquals("加入收藏", text(right));
        // The label flips at once, before the server answers with its toast.
        right.performClick();
        assertEquals("取消收藏", text(right));
        waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(user.follows.contains(id));
        right.performClick();
        assertEquals("加入收藏", text(right));
        waitFor(() -> "已取消收藏".equals(toast()));
        // Removal leaves no follows, since this was the user's only one.
        assertTrue(user.follows.isEmpty());
        right.performClick();
        waitFor(() -> user.follows.contains(id));
        // A fresh detail screen reads the follow state back and starts on the remove label.
        ShopDetailActivity again = openShop();
        assertEquals("取消收藏", text(again, R.id.tv_right));
        offline();
        // Offline the toggle fails: the label stays the same and the follow stays in the store.
        again.findViewById(R.id.tv_right).performClick();
        waitFor(() -> again.getString(R.string.network_connect_failed).equals(toast()));
        assertEquals("取消收藏", text(again, R.id.tv_right));
        assertTrue(user.follows.contains(id));
    }

    @Test
    public void theCallButtonDialsTheShopInTheLocatedCityAndTheHotlineElsewhere() {
        loggedIn("13900000703");
        ShopDetailActivity a = openShop();
        Store.Shop s = shown(a);
        a.findViewById(R.id.btn_call).performClick();
        assertEquals(s.phone, text(dialogView(R.id.number)));
        dialogView(R.id.btn_ok).performClick();
        assertEquals("tel:" + s.phone, started().getDataString());

        // Switches the current city to the first entry of mCityModels, which the test expects not
        // to be the located one. The button then dials the hotline instead of the shop.
        BaseApplication.currentCityModel = BaseApplication.mCityModels.get(0);
        a.findViewById(R.id.btn_call).performClick();
        assertEquals("400-000-0000", text(dialogView(R.id.number)));
        dialogView(R.id.btn_ok).performClick();
        assertEquals("tel:400-000-0000", started().getDataString());

        // With the saved city removed from preferences, the hotline is dialled as well.
        RuntimeEnvironment.getApplication().getSharedPreferences("tehuibang", 0).edit().remove("city").commit();
        a.findViewById(R.id.btn_call).performClick();
        assertEquals("400-000-0000", text(dialogView(R.id.number)));
    }

    @Test
    public void moreDetailsOpenTheShopsPage() {
        loggedIn("13900000705");
        ShopDetailActivity a = openShop();
        Store.Shop s = shown(a);
        a.findViewById(R.id.rl_more_shop_detail).performClick();
        WebViewActivity page = follow(WebViewActivity.class);
        assertEquals(s.name, text(page, R.id.tv_title));
        // The page is loaded from a URL built from the shop id.
        assertEquals("http://203.0.113.10/Api/index/shopweb/id/" + s.id, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aGoodsOfferLostOnTheNetworkEndsTheDialog() {
        offline();
        DiscountPrivilegeActivity offer = start(DiscountPrivilegeActivity.class, new Intent().putExtra("id", "1"));
        // The failure toast comes first, and by then the loading dialog must be closed.
        waitFor(() -> offer.getString(R.string.network_connect_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
