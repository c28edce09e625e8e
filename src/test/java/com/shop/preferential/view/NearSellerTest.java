/*
 * Drives the near tab, the category seller list, the recommended list and the footprint list
 * through Robolectric, and checks their rows, filters and paging. Every list is read through its
 * adapter, and its count is always asserted as 2 plus the data rows. The last adapter row is the
 * one clicked to load the next page. Filter popups are found as the application's latest
 * PopupWindow and picked by column id and row index. failedRefreshThenMore is shared with
 * UserTabTest to show that a failed refresh leaves paging where it was.
 */
package com.shop.preferential.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.shop.preferential.R;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.view.add.AddActivity;
import com.shop.preferential.view.detail.DetailActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.search.SearchActivity;
import com.shop.preferential.view.seller.MyFootActivity;
import com.shop.preferential.view.seller.RecomActivity;
import com.shop.preferential.view.seller.SellerListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearSellerTest extends ViewTreeSupport {
    /**
     * Robolectric's shadow application keeps the last PopupWindow the app showed, so this is null
     * until some popup has been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * column is the id of a ViewGroup inside the popup and row is a child index within it, so
     * pick(R.id.pop_layout_right, 1) is the second entry of the right-hand column.
     */
    static View pick(int column, int row) {
        return ((ViewGroup) popup().getContentView().findViewById(column)).getChildAt(row);
    }

    /**
     * Renders row i with no view to recycle, so the name comes from a fresh bind rather than from
     * a row on screen.
     */
    static String row(ListView list, int i) {
        return text(list.getAdapter().getView(i, null, list), R.id.main_item_text_name);
    }

    /**
     * The last adapter position is the extra row after the data; clicking its first child asks for
     * the next page.
     */
    static void more(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /** A pull-to-refresh that fails on a lost network, then, back online, a pull for the next page. */
    static void failedRefreshThenMore(ListView list) {
        // Counting toasts first lets the wait see a new failure toast rather than an earlier one
        // with the same text.
        int toasts = ShadowToast.shownToastCount();
        offline();
        ((XListView) list).toRefreshing();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "加载数据失败".equals(toast()));
        // The server comes back before more(), so only the refresh fails; the page request that
        // follows must succeed and add to the rows already shown.
        StandInServer.start();
        more(list);
    }

    /**
     * Tab index 1 opens the near screen. Its first page holds 15 merchants and the next page 9
     * more, giving 2 + 24 rows after failedRefreshThenMore.
     */
    @Test
    public void nearTabListsTheCityPageByPageFiltersSortsAndRelocates() {
        MainActivity main = main();
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        View near = main.findViewById(R.id.tab2);
        ListView list = near.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2 + 15);
        assertEquals("四川省成都市锦江区", text(near, R.id.my_location_text));
        failedRefreshThenMore(list);
        waitFor(() -> list.getCount() == 2 + 24);

        near.findViewById(R.id.near_top_layout_1).performClick();
        // The first opening of the filter popup is awaited before its rows are picked.
        waitFor(() -> popup() != null && popup().isShowing());
        // Right column row 1 is 火锅, which narrows the list to three merchants.
        pick(R.id.pop_layout_right, 1).performClick();
        waitFor(() -> list.getCount() == 2 + 3);
        assertEquals("火锅", text(near, R.id.near_top_text_1));
        assertTrue(row(list, 1).startsWith("蜀香火锅"));

        near.findViewById(R.id.near_top_layout_1).performClick();
        // Left column row 1 switches the category group, and right column row 0 within it is 娱乐.
        pick(R.id.pop_layout_left, 1).performClick();
        pick(R.id.pop_layout_right, 0).performClick();
        assertEquals("娱乐", text(near, R.id.near_top_text_1));
        waitFor(() -> list.getCount() == 2 + 3);
        near.findViewById(R.id.near_top_layout_2).performClick();
        // Each filter narrows the same list: 1km leaves one merchant, and sorting by 价格最低 keeps
        // that one.
        pick(R.id.pop_layout_content, 1).performClick();
        assertEquals("1km", text(near, R.id.near_top_text_2));
        waitFor(() -> list.getCount() == 2 + 1);
        near.findViewById(R.id.near_top_layout_3).performClick();
        pick(R.id.pop_layout_content, 2).performClick();
        assertEquals("价格最低", text(near, R.id.near_top_text_3));
        waitFor(() -> list.getCount() == 2 + 1);
        // Row 1 is the first data row; clicking it opens the detail screen with the merchant's id.
        list.getAdapter().getView(1, null, list).performClick();
        assertNotNull(follow(DetailActivity.class).getIntent().getStringExtra("merchantId"));

        View relocate = near.findViewById(R.id.imageView1);
        relocate.performClick();
        // The relocate icon carries an animation while a new fix is sought and loses it once the
        // fix has come, which is what the wait checks.
        assertNotNull(relocate.getAnimation());
        waitFor(() -> relocate.getAnimation() == null);
        near.findViewById(R.id.near_btn_add).performClick();
        follow(AddActivity.class);
        near.findViewById(R.id.near_btn_search).performClick();
        follow(SearchActivity.class);
    }

    /**
     * Starts with no city fix, since getCityInfo is still null, and checks that the recommended
     * screen hides its distance filter.
     */
    @Test
    public void categoryButtonListsItsMerchantsAndTheRecommendedAndFootprintListsLoad() throws Exception {
        assertEquals(null, app().getCityInfo());
        assertEquals(View.GONE, start(RecomActivity.class, null).findViewById(R.id.near_top_layout_2).getVisibility());
        MainActivity main = main();
        main.findViewById(R.id.item_btn_foot).performClick();
        SellerListActivity sellers = follow(SellerListActivity.class);
        ListView list = sellers.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2 + 6);
        // Row 1's view is kept to be passed as the recycled view for row 2.
        View starred = list.getAdapter().getView(1, null, list);
        Field score = SellerListInfo.SellerInfo.class.getDeclaredField("score");
        score.setAccessible(true);
        // Row 2's score is emptied by reflection, so binding it onto row 1's view must leave no
        // star children behind; this shows that an empty score clears stars left from a reused
        // row.
        score.set(list.getAdapter().getItem(2), "");
        assertEquals(0, ((ViewGroup) list.getAdapter().getView(2, starred, list).findViewById(R.id.main_item_layout_star)).getChildCount());
        // The button on the main screen opens the seller list already filtered to 美食.
        assertEquals("美食", text(sellers.getWindow().getDecorView(), R.id.near_top_text_1));
        sellers.findViewById(R.id.near_top_layout_1).performClick();
        pick(R.id.pop_layout_right, 2).performClick();
        waitFor(() -> list.getCount() == 2 + 3 && row(list, 1).startsWith("川味小馆"));
        sellers.findViewById(R.id.near_top_layout_3).performClick();
        pick(R.id.pop_layout_content, 1).performClick();
        assertEquals("人气最好", text(sellers.getWindow().getDecorView(), R.id.near_top_text_3));
        waitFor(() -> list.getCount() == 2 + 3);

        ListView recommended = loaded(start(RecomActivity.class, null));
        assertEquals(2 + 15, recommended.getCount());
        // The next page must add new merchants: row 1 and row 16 differ, so page two is not page
        // one again.
        failedRefreshThenMore(recommended);
        waitFor(() -> recommended.getCount() > 2 + 15);
        assertNotEquals(row(recommended, 1), row(recommended, 1 + 15));
        // Opening merchant 30's detail while logged in puts it at the head of the footprint list,
        // as 太平洋影城.
        logIn("13930000010");
        DetailTest.detail("30");
        assertTrue(row(loaded(start(MyFootActivity.class, null)), 1).startsWith("太平洋影城"));
    }

    /**
     * Waits only until some data row is there, so callers that need a full page check the count
     * themselves.
     */
    static ListView loaded(SellerListActivity sellers) {
        ListView list = sellers.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 2);
        return list;
    }
}
