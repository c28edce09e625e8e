/*
 * Checks a shop's comment list. One test seeds eleven comments on a shop opened from the home
 * screen and follows the comment button. It then checks the header counts, the newest row, paging
 * on pull-up and the reset on pull-down. The other test goes offline and checks that the loading
 * dialog closes.
 */
package com.shop.preferential.shop;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.CommentActivity;
import com.shop.preferential.imgitem.ShopDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommentTest extends ShopSupport {
    /**
     * Counts only the wrapped adapter, leaving out the header and footer views that
     * HeaderViewListAdapter adds around the data.
     */
    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theShopsCommentsShowWithTheirHeaderAndPicturesAndPageOnPullUp() {
        Store.User user = loggedIn("13900000711");
        ShopDetailActivity a = openShop();
        Store.Shop s = shown(a);
        for (int i = 0; i < 11; i++) {
            Store.Comment c = new Store.Comment();
            c.uid = user.id;
            c.shopid = s.id;
            // The first six get score 5 and the rest 3, so the good-rating button should read six
            // of eleven.
            c.score = i < 6 ? 5 : 3;
            c.content = "评论" + i;
            c.time = 1700049600L;
            // Only the last comment carries an image, and it is the one shown first, so its grid
            // should hold one picture.
            if (i == 10) {
                c.imgs.add("/Uploads/comment/1.png");
            }
            Store.get().comments.add(c);
        }
        a.findViewById(R.id.comment).performClick();
        CommentActivity comments = follow(CommentActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.lv_comment_list);
        ListView list = ptr.getRefreshableView();
        // A page holds ten rows, so the eleventh comment waits for the pull-up.
        waitFor(() -> rows(list) == 10);
        assertEquals(s.name, text(comments, R.id.tv_shop_name));
        assertEquals("11", text(comments, R.id.tv_number_comment));
        assertEquals("全部11", text(comments, R.id.btn_1_1));
        assertEquals("好评6", text(comments, R.id.btn_1_2));
        assertEquals(View.GONE, comments.findViewById(R.id.btn_2_3).getVisibility());
        View newest = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // Row 0 is the last comment added, so the list is newest first.
        assertEquals("评论10", text(newest.findViewById(R.id.tv_comment_detail)));
        assertEquals("2023年11月15日", text(newest.findViewById(R.id.tv_add_time)));
        assertEquals(1, ((GridView) newest.findViewById(R.id.gv_comment_image)).getAdapter().getCount());

        comments.onPullUpToRefresh(ptr);
        waitFor(() -> rows(list) == 11);
        // Pull-down reloads from the first page, which drops the list back to ten rows.
        comments.onPullDownToRefresh(ptr);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void aLostCommentListClosesItsLoadingDialog() {
        offline();
        start(CommentActivity.class, new Intent().putExtra("shopid", "1"));
        // Offline, the list gives up with this toast, and the dialog opened for the load must be
        // dismissed by then.
        waitFor(() -> "暂无数据".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
