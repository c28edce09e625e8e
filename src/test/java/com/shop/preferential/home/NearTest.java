/*
 * Covers the category screens and the near tab against shops seeded in Store, reusing HomeTest's
 * helpers to open the home, advance time and read lists. Category icons open a type search list.
 * That list is checked for row count, a parking icon, login-gated detail, distance and sort
 * filters, and paging. The more screen hands a sub-category back to the near tab. The near tab is
 * checked for paging, distance, keyword and group filters, sorting, reloading together with the
 * home, and failed page loads. The test that adds shops removes them again in finally.
 */
package com.shop.preferential.home;

import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.NearBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.HomeTypeSearchActivity;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.home.activity.MoreClassificationActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.StandInServer;
import standin.Store;

import static com.shop.preferential.home.HomeTest.answer;
import static com.shop.preferential.home.HomeTest.home;
import static com.shop.preferential.home.HomeTest.near;
import static com.shop.preferential.home.HomeTest.nearRow;
import static com.shop.preferential.home.HomeTest.popup;
import static com.shop.preferential.home.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearTest extends ScreenSupport {
    static NearBean bean(ListView list, int i) {
        // Position 0 is the pull list's header, so bean i sits at position i + 1. Counts below are
        // written as shops + 2 because the list holds two positions besides the shops.
        return (NearBean) list.getAdapter().getItem(i + 1);
    }

    @Test
    public void categoryIconsListTheirGroupWithDistanceFilterAndMoreSearchesASubCategoryInTheNearTab() {
        MainWithFragmentActivity main = home();
        main.findViewById(R.id.iv_food).performClick();
        HomeTypeSearchActivity food = follow(HomeTypeSearchActivity.class);
        assertEquals("美食", ((Button) food.findViewById(R.id.selectAll)).getText().toString());
        ListView list = ((PullToRefreshListView) food.findViewById(R.id.lv_hometypeList)).getRefreshableView();
        // Six food shops plus the two extra positions make 8. The first shop is one of two names
        // in the located district.
        waitFor(() -> list.getAdapter().getCount() == 6 + 2);
        assertTrue(bean(list, 0).getName(), bean(list, 0).getName().matches("(蜀香火锅|川味小馆)\\(锦江区店\\)"));
        ImageView parking = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.hui2);
        // The row view at position 1, which is the first shop, shows the parking icon resource.
        assertEquals(R.mipmap.p, shadowOf(parking.getDrawable()).getCreatedFromResId());
        SharedPreferencesUtils.getInstance(food).saveBooleanData(Constants.USER_ISLOGIN, true);
        tap(list, 1);
        assertEquals(bean(list, 0).getId(), HomeTest.opened());
        food.findViewById(R.id.distance).performClick();
        // Distance choice 0 narrows the list to two shops, each with a distance given in metres.
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.lv_search), 0);
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(bean(list, i).getDistance(), bean(list, i).getDistance().matches("\\d+m"));
            assertTrue(bean(list, i).getName(), bean(list, i).getName().matches("(蜀香火锅|川味小馆).*"));
        }
        food.findViewById(R.id.select).performClick();
        // Choice 0 of the other filter brings all six shops back.
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.lv_search), 0);
        waitFor(() -> list.getAdapter().getCount() == 6 + 2);
        for (int i = 0; i < 6; i++) {
            assertTrue(bean(list, i).getName(), bean(list, i).getName().matches("(蜀香火锅|川味小馆).*"));
        }

        main.findViewById(R.id.iv_more).performClick();
        MoreClassificationActivity more = follow(MoreClassificationActivity.class);
        GridView grid = (GridView) more.findViewById(R.id.gv_food);
        assertEquals(6, grid.getAdapter().getCount());
        // Item 1 of the six food sub-categories closes the more screen and opens the near tab. The
        // group name appears on its button and the sub-category in the search box, giving three
        // shops.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(more.isFinishing());
        assertTrue(main.findViewById(R.id.tab_near).isSelected());
        assertEquals("美食", ((Button) main.findViewById(R.id.selectAll)).getText().toString());
        assertEquals("火锅", ((TextView) main.findViewById(R.id.et_near_search)).getText().toString());
        answer();
        ListView near = near(main);
        waitFor(() -> rows(near) == 3);
    }

    @Test
    public void theNearTabPagesFiltersSearchesAndReloadsWhenTheHomeDoes() {
        MainWithFragmentActivity main = home();
        main.findViewById(R.id.tab_near).performClick();
        answer();
        ListView near = near(main);
        // Pages hold ten rows: one click on the footer takes the list from 10 to 20.
        waitFor(() -> rows(near) == 10);
        main.findViewById(R.id.click_for_more).performClick();
        answer();
        waitFor(() -> rows(near) == 20);

        main.findViewById(R.id.distance).performClick();
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.listInPopupWindow), 0);
        // Distance choice 0 is labelled 1000M and leaves seven shops. Adding the KTV keyword then
        // leaves one.
        assertEquals("1000M", ((Button) main.findViewById(R.id.distance)).getText().toString());
        answer();
        waitFor(() -> rows(near) == 7);
        ((EditText) main.findViewById(R.id.et_near_search)).setText("KTV");
        main.findViewById(R.id.iv_near_search).performClick();
        answer();
        waitFor(() -> rows(near) == 1);
        assertTrue(nearRow(near, 0).startsWith("好乐迪KTV"));

        main.findViewById(R.id.tab_home).performClick();
        ((BGARefreshLayout) main.findViewById(R.id.refresh_ll_layout)).beginRefreshing();
        // A home refresh also reloads the near tab, which drops back to its first page of ten. Two
        // answers let both the home load and the near load finish.
        answer();
        answer();
        waitFor(() -> rows(near) == 10);

        main.findViewById(R.id.tab_near).performClick();
        ((EditText) main.findViewById(R.id.et_near_search)).setText("");
        // With the keyword cleared, group choice 0 gives two shops in one order. Sort choice 1
        // then changes which of the two comes first.
        main.findViewById(R.id.selectAll).performClick();
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.listInPopupWindow), 0);
        answer();
        waitFor(() -> rows(near) == 2 && nearRow(near, 0).startsWith("川味小馆") && nearRow(near, 1).startsWith("蜀香火锅"));
        main.findViewById(R.id.select).performClick();
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.listInPopupWindow), 1);
        assertEquals("评价高低", ((Button) main.findViewById(R.id.select)).getText().toString());
        answer();
        waitFor(() -> rows(near) == 2 && nearRow(near, 0).startsWith("蜀香火锅"));
    }

    @Test
    public void aCategoryListPagesOnWithTheFilterInForceAndShowsAFailedFilter() {
        // Adds ten shops in the reference shop's city and area, in group 1. Each is 0.0004 degrees
        // of latitude further north than the last, about 44 metres, so their distances differ.
        // Together with the six seeded food shops, the food group has 16.
        Store.Shop near = Store.get().shops.stream().filter(s -> s.name.equals("蜀香火锅(锦江区店)")).findFirst().get();
        List<Store.Shop> added = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Store.Shop s = new Store.Shop();
            s.id = 9000 + i;
            s.name = "小吃" + i;
            s.group = 1;
            s.cat = 101;
            s.cityid = near.cityid;
            s.areaid = near.areaid;
            s.tags = "1";
            s.ads = "";
            s.simg = near.simg;
            s.lat = 30.6586 + 0.0004 * i;
            s.lng = 104.0648;
            added.add(s);
        }
        // The shops are added under Store's lock and removed in finally, so other tests see the
        // seed unchanged.
        synchronized (Store.get()) {
            Store.get().shops.addAll(added);
        }
        try {
            MainWithFragmentActivity main = home();
            main.findViewById(R.id.iv_food).performClick();
            HomeTypeSearchActivity food = follow(HomeTypeSearchActivity.class);
            PullToRefreshListView pull = (PullToRefreshListView) food.findViewById(R.id.lv_hometypeList);
            ListView list = pull.getRefreshableView();
            waitFor(() -> list.getAdapter().getCount() == 10 + 2);
            // A pull-up loads the second page, adding 16 - 10 = 6 rows.
            food.onPullUpToRefresh(pull);
            waitFor(() -> list.getAdapter().getCount() == 16 + 2);

            food.findViewById(R.id.distance).performClick();
            tap((AdapterView<?>) popup().getContentView().findViewById(R.id.lv_search), 0);
            // Under the distance filter the first page again has ten rows.
            waitFor(() -> list.getAdapter().getCount() == 10 + 2);
            offline();
            // Offline, the next page fails: a no-data toast shows, refreshing stops, and the list
            // keeps its ten rows.
            food.onPullUpToRefresh(pull);
            waitFor(() -> "暂无数据".equals(toast()) && !pull.isRefreshing());
            StandInServer.start();
            // Once the server is back, the same pull-up adds two rows. So twelve shops pass the
            // distance filter, and each shows a distance in metres.
            food.onPullUpToRefresh(pull);
            waitFor(() -> list.getAdapter().getCount() != 10 + 2);
            assertEquals(12 + 2, list.getAdapter().getCount());
            for (int i = 0; i < 12; i++) {
                assertTrue(bean(list, i).getDistance(), bean(list, i).getDistance().matches("\\d+m"));
            }

            offline();
            // An offline sort change empties the list and closes the loading dialog. A getCount of
            // 2 is just the two extra positions.
            food.findViewById(R.id.select).performClick();
            tap((AdapterView<?>) popup().getContentView().findViewById(R.id.lv_search), 1);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(2, list.getCount());
        } finally {
            synchronized (Store.get()) {
                Store.get().shops.removeAll(added);
            }
        }
    }

    @Test
    public void moreCategoriesOpenWhenTheServerHasFewerGroups() {
        MainWithFragmentActivity main = home();
        // The seed gives seven groups. With one removed, the more screen still opens and is not
        // finishing.
        waitFor(() -> BaseApplication.shopGroupList.size() == 7);
        BaseApplication.shopGroupList.remove(6);
        main.findViewById(R.id.iv_more).performClick();
        assertFalse(follow(MoreClassificationActivity.class).isFinishing());
    }

    @Test
    public void aNearLoadMoreThatFailsSaysSoAndAsksForThatPageAgain() {
        MainWithFragmentActivity main = home();
        main.findViewById(R.id.tab_near).performClick();
        answer();
        ListView near = near(main);
        waitFor(() -> rows(near) == 10);
        offline();
        main.findViewById(R.id.click_for_more).performClick();
        answer();
        // After the failed page the footer shows a retry text. The next click, made after the
        // restart, must add the second page and give 20 rows.
        waitFor(() -> "请检查网络，再重试！".equals(text(main.findViewById(R.id.click_for_more), R.id.tv_for_more)));
        StandInServer.start();
        main.findViewById(R.id.click_for_more).performClick();
        answer();
        waitFor(() -> rows(near) != 10);
        assertEquals(20, rows(near));
    }
}
