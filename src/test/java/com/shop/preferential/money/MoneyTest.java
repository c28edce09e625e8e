/*
 * Checks the money screens against records written straight into Store. It covers income, award
 * and withdrawal lists with paging, daily spending, coupons, withdrawing to a bank card, the trade
 * password prompt, paying a shop by scanning its code, and sending feedback. Each test gets its
 * user from loggedIn, adds the rebates, spends or takes it needs, then starts one screen and
 * drives it by clicks and typing. answered ties each server round trip to the toast the screen
 * shows once the reply is handled. The offline tests check that a failed request closes the
 * loading dialog and leaves the balance at 100.
 */
package com.shop.preferential.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.SaoYiSaoActivity;
import com.shop.preferential.imgitem.binding.BindingActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswtowActivity;
import com.shop.preferential.imgitem.my.ConsumeActivity;
import com.shop.preferential.imgitem.my.ConsumeDetailActivity;
import com.shop.preferential.imgitem.my.MoneyManagerActivity;
import com.shop.preferential.imgitem.my.YouHuiQuanActivity;
import com.shop.preferential.imgitem.my.set.SettingActivity;
import com.shop.preferential.imgitem.withdraw.DiXianActivity;
import com.shop.preferential.imgitem.withdraw.FeedBackActivity;
import com.shop.preferential.imgitem.withdraw.WithdrawActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends ScreenSupport {

    /**
     * Clears old toasts first, so a toast with the same text from an earlier request cannot
     * satisfy the wait. It then lets one second of looper time pass and waits for the given text.
     */
    private static void answered(String toast) {
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scans the pay code of shop 25 from the pay screen and hands the scan's result back to it. */
    private static void scanShop25(DiXianActivity pay) {
        pay.findViewById(R.id.iv_sao).performClick();
        // The intent is peeked, not consumed, so receiveResult can match it once the scan screen
        // has set its result.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SaoYiSaoActivity scan = follow(SaoYiSaoActivity.class);
        // Feeds the scan screen a shop pay link that ends in shop id 25, as if the camera had read
        // it.
        scan.onScanQRCodeSuccess("http://203.0.113.10/Api/index/shoppay/id/25");
        shadowOf(pay).receiveResult(asked, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /**
     * Adds a rebate for user to, coming from user from. friend marks it as a friend rebate, and
     * time is in seconds.
     */
    private static void rebate(Store.User to, Store.User from, double amount, boolean friend) {
        Store.Rebate r = new Store.Rebate();
        r.uid = to.id;
        r.from = from.id;
        r.amount = amount;
        r.friend = friend;
        r.time = System.currentTimeMillis() / 1000;
        synchronized (Store.get()) {
            Store.get().rebates.add(r);
        }
    }

    @Test
    public void myMoneyShowsRebatesAwardsAndWithdrawalsPageByPageAndLeadsToWithdrawAndPay() {
        Store.User me = loggedIn("13900000901");
        Store.User friend = Store.get().register("13900000902", "好友", "Abc123", String.valueOf(me.id));
        // Eleven own rebates of 1 to 11, one friend rebate of 0.5, and one take of 5 with type 1.
        for (int i = 1; i <= 11; i++) rebate(me, me, i, false);
        rebate(me, friend, 0.5, true);
        Store.Take take = new Store.Take();
        take.uid = me.id;
        take.amount = 5;
        take.type = "1";
        synchronized (Store.get()) {
            Store.get().takes.add(take);
        }
        MoneyManagerActivity money = start(MoneyManagerActivity.class, new Intent()
                .putExtra("simg", "/Uploads/user/1.png").putExtra("income", "66.50").putExtra("remain", "100.00"));
        ListView list = (ListView) money.findViewById(R.id.myMoneyIncomeList);
        answered("加载成功");
        // The first page holds ten rows, and the first row is the rebate of 11.
        assertEquals(10, list.getCount());
        assertEquals("+11.00", text(list.getAdapter().getView(0, null, list), R.id.tv_record_money));
        // Selecting the last row and then reporting an idle scroll asks for the next page, which
        // adds the eleventh rebate.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        answered("加载成功");
        assertEquals(11, list.getCount());

        // The award tab lists only the friend rebate, whose title starts with the friend's
        // nickname.
        money.findViewById(R.id.awary).performClick();
        answered("加载成功");
        assertEquals("好友好友消费返利", text(list.getAdapter().getView(0, null, list), R.id.tv_record_title));
        money.findViewById(R.id.detail).performClick();
        answered("加载成功");
        View row = list.getAdapter().getView(0, null, list);
        // The withdrawal tab shows the take of 5 as -5.00 under the title for type 1.
        assertEquals("提现（支付宝）", text(row, R.id.tv_record_title));
        assertEquals("-5.00", text(row, R.id.tv_record_money));
        money.findViewById(R.id.favorable).performClick();
        // Back on the first tab, the eleven rows are there at once, with no time advanced.
        assertEquals(11, list.getCount());

        money.findViewById(R.id.btnOutMoney).performClick();
        WithdrawActivity withdraw = follow(WithdrawActivity.class);
        // The withdraw screen shows the remain value that was passed to this screen.
        assertEquals("100.00", ((TextView) withdraw.findViewById(R.id.tv_remain)).getText().toString());
        money.findViewById(R.id.btnputMoney).performClick();
        follow(DiXianActivity.class);
    }

    @Test
    public void spendingTotalsOpenTheDaysRecordsPageByPage() {
        Store.User me = loggedIn("13900000903");
        for (int i = 1; i <= 11; i++) {
            Store.Spend spend = new Store.Spend();
            spend.uid = me.id;
            spend.shopid = 25;
            spend.amount = i;
            spend.time = System.currentTimeMillis() / 1000;
            synchronized (Store.get()) {
                Store.get().spends.add(spend);
            }
        }
        ConsumeActivity consume = start(ConsumeActivity.class, null);
        // The amounts 1 to 11 sum to 66, which is shown as both the day total and the overall
        // total.
        waitFor(() -> "66.00".equals(((TextView) consume.findViewById(R.id.tv_day)).getText().toString()));
        assertEquals("66.00", ((TextView) consume.findViewById(R.id.tv_all)).getText().toString());
        consume.findViewById(R.id.day).performClick();
        ConsumeDetailActivity detail = follow(ConsumeDetailActivity.class);
        assertEquals("当日", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) detail.findViewById(R.id.lv_consume);
        answered("加载成功");
        // The day's records come in pages of ten. The first row is the spend of 11 at shop 25.
        assertEquals(10, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("蜀香火锅(锦江区店)", text(row, R.id.tv_record_title));
        assertEquals("¥11.00", text(row, R.id.tv_record_money));
        // Calls the load-more callback directly to get the second page, which holds the last
        // record.
        detail.onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) detail.findViewById(R.id.refresh_ll_layout));
        answered("加载成功");
        assertEquals(11, list.getCount());
    }

    @Test
    public void couponsListTheUsersVouchersAndARefreshReplacesThem() {
        loggedIn("13900000904");
        YouHuiQuanActivity coupons = start(YouHuiQuanActivity.class, null);
        ListView list = (ListView) coupons.findViewById(R.id.lv_youhuiquanlist);
        answered("加载成功");
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("满100减20", text(row, R.id.tv_record_title));
        assertEquals("¥20.00", text(row, R.id.tv_record_money));
        // A refresh reloads from the start and replaces the two coupons, so the count stays at 2
        // rather than 4.
        coupons.onBGARefreshLayoutBeginRefreshing((BGARefreshLayout) coupons.findViewById(R.id.refresh_ll_layout));
        answered("加载成功");
        assertEquals(2, list.getCount());
    }

    @Test
    public void myMoneyAndCouponsEndLoadingOnALostNetwork() {
        loggedIn("13900000909");
        offline();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.network_connect_failed);
        // Offline, each screen's first load and the coupon refresh must end with the failure
        // toast, a closed dialog and no refresh in progress.
        start(MoneyManagerActivity.class, new Intent());
        answered(failed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        YouHuiQuanActivity coupons = start(YouHuiQuanActivity.class, null);
        answered(failed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BGARefreshLayout refresh = coupons.findViewById(R.id.refresh_ll_layout);
        refresh.beginRefreshing();
        answered(failed);
        assertNotEquals(BGARefreshLayout.RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
    }

    @Test
    public void withdrawToABankCardLowersTheBalance() {
        Store.User me = loggedIn("13900000905");
        me.tradePass = "123456";
        WithdrawActivity withdraw = start(WithdrawActivity.class, new Intent()
                .putExtra("simg", "/Uploads/user/1.png").putExtra("income", "0.00").putExtra("remain", "100.00"));
        withdraw.findViewById(R.id.tv_yhk).performClick();
        // Choosing the bank card hides the zfb panel.
        assertEquals(View.GONE, withdraw.findViewById(R.id.zfb).getVisibility());
        withdraw.findViewById(R.id.btn_yhk_ok).performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // From 100, withdrawing 30 leaves 70 in Store, on this screen and on the binding screen.
        // The take is stored with type 2.
        type(withdraw, R.id.et_yhk_withdraw_number, "30");
        type(withdraw, R.id.et_yhk_withdraw_trade_psw, "123456");
        withdraw.findViewById(R.id.btn_yhk_ok).performClick();
        answered("提现申请已提交");
        assertEquals(70.0, me.money, 0.001);
        assertEquals("2", Store.get().takes.get(Store.get().takes.size() - 1).type);
        assertEquals("70.00", ((TextView) withdraw.findViewById(R.id.tv_remain)).getText().toString());

        withdraw.findViewById(R.id.tv_yhk_change_bind).performClick();
        BindingActivity binding = follow(BindingActivity.class);
        assertEquals("绑定银行卡", ((TextView) binding.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("70.00", ((TextView) binding.findViewById(R.id.tv_remain)).getText().toString());
        // The bind button opens a dialog, and that dialog's return button closes it.
        binding.findViewById(R.id.btn_binding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick();
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawWithoutATradePasswordOffersToSetOne() {
        loggedIn("13900000906");
        start(WithdrawActivity.class, new Intent());
        // A user with no trade password gets a dialog as soon as the screen opens. Its positive
        // button opens the screen for setting one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您好没有交易密码，去设置？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        follow(UpTradePswtowActivity.class);
    }

    @Test
    public void payAtAShopByScanningItsCode() {
        Store.User me = loggedIn("13900000907");
        me.tradePass = "123456";
        DiXianActivity pay = start(DiXianActivity.class, null);
        // Paying before any shop is known only shows a toast.
        pay.findViewById(R.id.btn_ensure).performClick();
        assertEquals("没有获取商家！", ShadowToast.getTextOfLatestToast());
        scanShop25(pay);
        answered("扫码成功");
        assertEquals("蜀香火锅(锦江区店)", ((TextView) pay.findViewById(R.id.et_dixian_shop_name)).getText().toString());
        type(pay, R.id.et_dixian_money_number, "20");
        type(pay, R.id.et_dixian_trade_psw, "123456");
        // Paying 20 finishes the screen and lowers the balance from 100 to 80. It also records a
        // spend of 20 at shop 25.
        pay.findViewById(R.id.btn_ensure).performClick();
        waitFor(pay::isFinishing);
        assertEquals("抵现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(80.0, me.money, 0.001);
        Store.Spend spend = Store.get().spends.get(Store.get().spends.size() - 1);
        assertEquals(25, spend.shopid);
        assertEquals(20.0, spend.amount, 0.001);
    }

    @Test
    public void feedbackFromTheSettingsIsStored() {
        // Feedback is reached from settings. Without a contact it is refused; with one it is
        // stored under the content and contact keys and the screen finishes.
        start(SettingActivity.class, null).findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        type(feedback, R.id.et_feedback_content, "希望多些商家");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入联系方式！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback_title, "13900000908");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("建议提交成功！", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = Store.get().feedback.get(Store.get().feedback.size() - 1);
        assertEquals("希望多些商家", stored.get("content"));
        assertEquals("13900000908", stored.get("contact"));
    }

    @Test
    public void aLostNetworkEndsThePayAndScanDialogs() {
        Store.User me = loggedIn("13900000909");
        me.tradePass = "123456";
        DiXianActivity pay = start(DiXianActivity.class, null);
        scanShop25(pay);
        answered("扫码成功");
        type(pay, R.id.et_dixian_money_number, "20");
        type(pay, R.id.et_dixian_trade_psw, "123456");
        // Offline, the pay request fails, so the balance stays 100 and the dialog closes. A second
        // scan then fails the same way.
        offline();
        pay.findViewById(R.id.btn_ensure).performClick();
        answered(pay.getString(R.string.network_connect_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100.0, me.money, 0.001);
        scanShop25(pay);
        answered(pay.getString(R.string.network_connect_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackLostOnTheNetworkEndsTheDialog() {
        FeedBackActivity feedback = start(FeedBackActivity.class, null);
        type(feedback, R.id.et_feedback_content, "希望多些商家");
        type(feedback, R.id.et_feedback_title, "13900000910");
        offline();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        answered(feedback.getString(R.string.network_connect_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed submit closes the dialog but leaves the screen open.
        assertFalse(feedback.isFinishing());
    }
}
