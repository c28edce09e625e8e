/*
 * Drives the footprint and favourites screens against the in-process store. Each test seeds shop
 * ids on a logged-in user, starts the screen and waits for the list to fill. It then checks the
 * rows and that a row click starts the shop detail screen with that id. A failure case goes
 * offline and checks that both the first load and a pull-down reload end their loading state.
 */
package com.shop.preferential.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.my.CollectActivity;
import com.shop.preferential.imgitem.my.FootPrintActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ShopListsTest extends MySupport {
    /**
     * Compared against the class name of the started intent's component, so the detail screen is
     * checked without being launched.
     */
    static final String SHOP = "com.shop.preferential.imgitem.ShopDetailActivity";

    /**
     * Reads the intent from started() and expects the detail screen with the shop id as a string
     * "id" extra, e.g. "27" for a shop added as the int 27.
     */
    static void opensShop(String id) {
        Intent shop = started();
        assertEquals(SHOP, shop.getComponent().getClassName());
        assertEquals(id, shop.getStringExtra("id"));
    }

    @Test
    public void footprintsListTheShopsIOpenedAndARowOpensTheShop() throws Exception {
        Store.User user = loggedIn("13900000821", null);
        user.trace.add(27);
        user.trace.add(25);
        FootPrintActivity prints = start(FootPrintActivity.class, null);
        idle(1000);
        ListView list = ((PullToRefreshListView) prints.findViewById(R.id.lv_footprintlist)).getRefreshableView();
        // The adapter count carries two rows besides the data, so two footprints give 4 and
        // position 1 is the first footprint. Shop 27 was added first, and its row is the one that
        // opens shop 27.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("星光酒吧(锦江区店)", text(row.findViewById(R.id.tv_shop_name)));
        ((JSONObject) list.getAdapter().getItem(2)).put("discount", "");
        // Items are JSONObjects that getView reads each time. Blanking row 2's discount just above
        // therefore shows that an empty discount renders as empty text.
        assertEquals("", text(list.getAdapter().getView(2, null, list).findViewById(R.id.tv_discount)));
        row.performClick();
        opensShop("27");
    }

    @Test
    public void aFailedFootprintLoadOrRefreshStopsLoading() {
        loggedIn("13900000823", null);
        offline();
        FootPrintActivity prints = start(FootPrintActivity.class, null);
        String failed = prints.getString(R.string.network_connect_failed);
        idle(1000);
        waitFor(() -> failed.equals(toast()));
        // By the time the failure toast shows, the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView pull = prints.findViewById(R.id.lv_footprintlist);
        // Cleared so the next wait needs a fresh failure toast rather than the one left by the
        // first load.
        ShadowToast.reset();
        // Puts the list into its refreshing state, so the final check shows the failed reload is
        // what ended it.
        pull.setRefreshing(false);
        prints.onPullDownToRefresh(pull);
        idle(1000);
        waitFor(() -> failed.equals(toast()));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void favouritesListWithTagIconsPageOnPullUpAndARowOpensTheShop() {
        Store.User user = loggedIn("13900000822", null);
        for (int id = 25; id <= 35; id++) {
            user.follows.add(id);
        }
        CollectActivity collect = start(CollectActivity.class, null);
        PullToRefreshListView pull = (PullToRefreshListView) collect.findViewById(R.id.lv_shop_collect);
        ListView list = pull.getRefreshableView();
        // Eleven follows but only ten rows on the first page, plus the two extra rows, so the
        // pull-up below has exactly one left to fetch.
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("星光酒吧(武侯区店)", text(row.findViewById(R.id.tv_shop_name)));
        // Each pair is a tag image view and the drawable resource it should be created from on the
        // first row.
        int[][] icons = {{R.id.hui1, R.mipmap.hui_h}, {R.id.hui3, R.mipmap.lian}, {R.id.hui5, R.mipmap.zhe}};
        for (int[] icon : icons) {
            assertEquals(icon[1], shadowOf(((ImageView) row.findViewById(icon[0])).getDrawable()).getCreatedFromResId());
        }
        collect.onPullUpToRefresh(pull);
        waitFor(() -> list.getAdapter().getCount() == 11 + 2);
        // Position 11 holds the eleventh follow, which arrives only with the second page. It opens
        // shop 25, the first id added, so favourites list in reverse of the order they were
        // followed.
        list.performItemClick(null, 11, 0);
        opensShop("25");
    }
}
