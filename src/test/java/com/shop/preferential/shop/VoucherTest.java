/*
 * Seeds ten vouchers for a logged-in user and opens them from the balance on the my tab. It checks
 * the shop name and deadline of the first row and the expired and used labels that replace the
 * deadline. It also checks paging by load-more and the reset on refresh.
 */
package com.shop.preferential.shop;

import android.widget.ListView;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.PreferentialActivity;
import com.shop.preferential.utils.CommonTools;

import org.junit.Test;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.Store;

import static org.junit.Assert.assertEquals;

public class VoucherTest extends ShopSupport {
    static String row(ListView list, int i, int id) {
        return text(list.getAdapter().getView(i, null, list).findViewById(id));
    }

    @Test
    public void theBalanceOpensMyVouchersPagedWithTheirStateOrDeadline() {
        Store.User user = loggedIn("13900000714");
        // Voucher times are in seconds, and 86400 is one day either side of now.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 10; i++) {
            Store.Voucher v = new Store.Voucher();
            v.uid = user.id;
            v.shopid = 25;
            v.name = "券" + i;
            // Voucher 8 is past its deadline and voucher 9 has state 2; they are the last two
            // added.
            v.expire = i == 8 ? now - 86400 : now + 86400;
            v.state = i == 9 ? 2 : 1;
            Store.get().vouchers.add(v);
        }
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        main.findViewById(R.id.tab_my).performClick();
        waitFor(() -> "加载成功".equals(toast()));
        main.findViewById(R.id.tv_my_remain).performClick();
        PreferentialActivity vouchers = follow(PreferentialActivity.class);
        ListView list = (ListView) vouchers.findViewById(R.id.lv_youhuiquanlist);
        // A page holds ten rows.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Row 0 should match the user's first voucher in the store.
        Store.Voucher first = Store.get().vouchers.stream().filter(v -> v.uid == user.id).findFirst().get();
        assertEquals(Store.get().byId.get(String.valueOf(first.shopid)).name, row(list, 0, R.id.tv_mall_name));
        assertEquals("截止日期: " + CommonTools.TimeStampString("yyyy年MM月dd日", first.expire), row(list, 0, R.id.tv_datetime));

        ((BGARefreshLayout) vouchers.findViewById(R.id.refresh_ll_layout)).beginLoadingMore();
        // The second page brings the total to twelve. Its last two rows are voucher 8, labelled
        // "已过期", and voucher 9, labelled "已使用", each in place of a deadline.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("已过期", row(list, 10, R.id.tv_datetime));
        assertEquals("已使用", row(list, 11, R.id.tv_datetime));
        ((BGARefreshLayout) vouchers.findViewById(R.id.refresh_ll_layout)).beginRefreshing();
        // Refreshing reloads only the first page.
        waitFor(() -> list.getAdapter().getCount() == 10);
    }
}
