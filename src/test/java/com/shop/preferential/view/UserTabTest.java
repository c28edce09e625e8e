/*
 * Drives the user tab and the screens it opens, with a user registered in the Store and logged in
 * through the login screen. The tests check each screen's text and started intents, and read the
 * Store's records directly to see what the server received. Several tests change the Store under
 * its lock to give a screen data. The friends and records lists reuse NearSellerTest's
 * failed-refresh check on paging. The helpers click by id, read text from the window's decor view
 * and wait for an exact row count.
 */
package com.shop.preferential.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.view.detail.CodeActivity;
import com.shop.preferential.view.detail.WebViewActivity;
import com.shop.preferential.view.login.ChangePassActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.user.ConcerActivity;
import com.shop.preferential.view.user.ConsumeActivity;
import com.shop.preferential.view.user.MonenyActivity;
import com.shop.preferential.view.user.NotesActivity;
import com.shop.preferential.view.user.PassWordActivity;
import com.shop.preferential.view.user.UserDetailActivity;
import com.shop.preferential.view.user.UserInfoActivity;
import com.shop.preferential.view.user.WithdrawActivity;
import com.shop.preferential.view.user.friend.FriendActivity;
import com.shop.preferential.view.user.friend.SendMsgActivity;
import com.shop.preferential.view.user.invite.InviteActivity;
import com.shop.preferential.view.user.invite.InviteShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTabTest extends ViewTreeSupport {
    /**
     * Returns the view so a caller can assert on it after the click.
     */
    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        return v;
    }

    /**
     * Reads from the decor view, so any view in the window can be found by its id.
     */
    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Waits for exactly rows data rows; the list counts two more than its data, so the target is 2
     * + rows.
     */
    static ListView loaded(Activity a, int rows) {
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2 + rows);
        return list;
    }

    /**
     * Tab index 2 is the user tab. While logged out it shows the default avatar, and its rows
     * start nothing.
     */
    @Test
    public void userTabGatesItsRowsOnLoginOpensThemAndLogsOut() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        assertEquals(R.drawable.default_vatar, shadowOf(main.findViewById(R.id.my_login_btn).getBackground()).getCreatedFromResId());
        click(main, R.id.view_user_huibi);
        // Nothing was started, so this row is gated on a login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // logIn names the user 小 plus the last four digits of the phone, here 小0001.
        logIn("13940000001");
        // Pausing and resuming makes the tab reread the login it now holds.
        screen.pause().resume();
        assertEquals("小0001", shown(main, R.id.user_login_text));
        // rows and screens pair by index; each click must start the screen at the same position.
        int[] rows = {R.id.view_user_huibi, R.id.view_user_guanzhu, R.id.view_user_xiaofei, R.id.view_user_haoyou,
                R.id.view_user_yinhang, R.id.view_user_yaoqing, R.id.view_user_password};
        Class<?>[] screens = {MonenyActivity.class, ConcerActivity.class, ConsumeActivity.class, FriendActivity.class,
                PassWordActivity.class, InviteActivity.class, ChangePassActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), next());
        }
        click(main, R.id.view_user_exit);
        // Logging out needs a confirm in ActivityAlertDialog; its positive button does the log
        // out.
        follow(ActivityAlertDialog.class).findViewById(R.id.alert_positive).performClick();
        // The clearing of the token and the login info does not finish on the click, so it is
        // awaited.
        waitFor(() -> Constants.TOKEN_ID.isEmpty() && app().getLoginInfo() == null);
        // Both saved credentials read back as empty after the log out.
        assertEquals("", AccountTest.pref("token"));
        assertEquals("", AccountTest.pref("passWord"));
        // The avatar reverts without a resume; the label is checked after one.
        assertEquals(R.drawable.default_vatar, shadowOf(main.findViewById(R.id.my_login_btn).getBackground()).getCreatedFromResId());
        screen.pause().resume();
        assertEquals("请登录", shown(main, R.id.user_login_text));
        assertEquals(R.drawable.default_vatar, shadowOf(((ImageView) main.findViewById(R.id.user_login_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void profileChecksTheBirthdayAndSavesNameSexAndCroppedAvatar() {
        Store.User user = logIn("13940000002");
        UserDetailActivity detail = start(UserDetailActivity.class, null);
        // view_user_shiyong opens the usage page, titled 使用说明.
        click(detail, R.id.view_user_shiyong);
        assertEquals("使用说明", follow(WebViewActivity.class).getIntent().getStringExtra("title"));
        // view_user_yaoqing runs an update check here, which reports 已是最新版本.
        click(detail, R.id.view_user_yaoqing);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // view_user_guanzhu opens the profile editor, which starts out showing the current name.
        click(detail, R.id.view_user_guanzhu);
        UserInfoActivity info = follow(UserInfoActivity.class);
        assertEquals("小0002", shown(info, R.id.name_edit));
        type(info, R.id.name_edit, "大王");
        // Month 13 makes this birthday invalid, so the first save stops with 生日格式不正确.
        type(info, R.id.edit_sheng, "1990-13-01");
        type(info, R.id.edit_add, "成都");
        click(info, R.id.center_checkBtn_woman);
        click(info, R.id.login_save);
        assertEquals("生日格式不正确", ShadowToast.getTextOfLatestToast());
        // A valid birthday is typed before the avatar steps, so the second save can pass.
        type(info, R.id.edit_sheng, "1990-02-03");

        click(info, R.id.iv_image1);
        // The avatar dialog's negative button picks from the gallery; the pick intent starts after
        // a wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding a content URI back to the pick makes the screen start the crop action right
        // away.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the picture as a 150 by 150 Bitmap in the "data" extra.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        click(info, R.id.login_save);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store user shows what the server received: the new name, sex "2" for the woman
        // checkbox, the address and an uploaded image path.
        assertEquals("大王", user.name);
        assertEquals("2", user.sex);
        assertEquals("成都", user.address);
        assertTrue(user.image.startsWith("/Uploads/user/"));
        // The birthday is checked in the app's login info and the name in the saved loginInfo
        // pref.
        assertEquals("1990-02-03", app().getLoginInfo().getBirthday());
        assertTrue(AccountTest.pref("loginInfo").contains("大王"));
    }

    @Test
    public void coinsShowTheBalanceWithdrawWithTheTradePasswordAndListTheRecords() {
        Store.User user = logIn("13940000003");
        // The trade password is set straight in the store, so no set-password screen is needed.
        user.tradePass = "135790";
        MonenyActivity money = start(MonenyActivity.class, null);
        // The balance starts at 100.00.
        waitFor(() -> "100.00".equals(shown(money, R.id.view_coupon_item1_text1)));
        ((View) money.getRightText().getParent()).performClick();
        assertEquals("帮币说明", follow(WebViewActivity.class).getIntent().getStringExtra("title"));
        click(money, R.id.my_moneny_btn);
        WithdrawActivity withdraw = follow(WithdrawActivity.class);
        assertEquals("100.00", shown(withdraw, R.id.view_coupon_item1_text1));
        type(withdraw, R.id.witchdraw_edit_moneny, "30");
        type(withdraw, R.id.witchdraw_edit_num, "pay@alipay.example");
        // A wrong trade password gives 交易密码错误 and leaves the balance at 100.
        type(withdraw, R.id.witchdraw_edit_password, "000000");
        click(withdraw, R.id.my_moneny_btn);
        waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, user.money, 0);
        type(withdraw, R.id.witchdraw_edit_password, "135790");
        click(withdraw, R.id.my_moneny_btn);
        // The right password withdraws 30, so 100 − 30 shows as 70.00 on the same screen.
        waitFor(() -> "70.00".equals(shown(withdraw, R.id.view_coupon_item1_text1)));
        assertEquals(70.0, user.money, 0);
        click(withdraw, R.id.my_moneny_record_btn);
        // The record screen lists that one withdrawal as 提现金额:￥30.00.
        ListView notes = loaded(follow(NotesActivity.class), 1);
        assertEquals("提现金额:￥30.00", text(notes.getAdapter().getView(1, null, notes), R.id.dialog_link_item_text_title));
    }

    @Test
    public void tradePasswordIsSetWithItsQuestionThenChangedAfterTheChecks() {
        Store.User user = logIn("13940000004");
        PassWordActivity pass = start(PassWordActivity.class, null);
        View submit = (View) pass.getRightText().getParent();
        // With no trade password yet, the old-password field is hidden, so this screen sets a
        // password rather than changing one.
        assertEquals(View.GONE, pass.findViewById(R.id.witchdraw_edit2).getVisibility());
        // The checks run in order: the answer first, then the password.
        submit.performClick();
        assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.witchdraw_edit1, "张老师");
        submit.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.witchdraw_edit5, "112233");
        submit.performClick();
        // Once the password is saved, the old-password field appears and the screen is in change
        // mode.
        waitFor(() -> pass.findViewById(R.id.witchdraw_edit2).getVisibility() == View.VISIBLE);
        assertEquals("112233", user.tradePass);
        // No question was picked, so the one shown first is stored with the answer.
        assertEquals("您的学号／工号？", user.protectKey);
        // Protect becomes "1" in the login info once a question is set.
        assertEquals("1", app().getLoginInfo().getProtect());

        type(pass, R.id.witchdraw_edit2, "112233");
        type(pass, R.id.witchdraw_edit3, "445566");
        // The new password 445566 and the confirm 445567 differ, so the change stops with 密码前后不一致.
        type(pass, R.id.witchdraw_edit4, "445567");
        submit.performClick();
        assertEquals("密码前后不一致", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.witchdraw_edit4, "445566");
        submit.performClick();
        waitFor(() -> "交易密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the matching confirm, the store holds the new password.
        assertEquals("445566", user.tradePass);
    }

    @Test
    public void followedMerchantsAndSpendsAreListedAndASpendShowsItsCode() {
        // main() waits for a city fix, so the app has one before the lists below load.
        main();
        Store.User user = logIn("13940000005");
        // Merchant ids 33 and 25 are followed directly in the store, and the list shows both.
        user.follows.add(33);
        user.follows.add(25);
        ListView follows = loaded(start(ConcerActivity.class, null), 2);
        assertTrue(NearSellerTest.row(follows, 1).startsWith("蜀香火锅"));

        // Two spends are made through DetailTest, at merchants 25 and 26.
        DetailTest.spend("25", "20");
        DetailTest.spend("26", "30");
        // The latest spend is marked evaluated while holding the Store's monitor, the same lock
        // taken when takes are added below.
        synchronized (Store.get()) {
            Store.get().spends.get(Store.get().spends.size() - 1).evaluated = true;
        }
        ConsumeActivity consume = start(ConsumeActivity.class, null);
        ListView spends = loaded(consume, 2);
        // The full list shows both spends, with 川味小馆 first.
        assertTrue(NearSellerTest.row(spends, 1).startsWith("川味小馆"));
        // Selecting the second tab narrows the list to one spend, the one at 蜀香火锅.
        click(consume, R.id.near_consume_layout_2);
        assertTrue(consume.findViewById(R.id.near_consume_layout_2).isSelected());
        waitFor(() -> spends.getCount() == 2 + 1 && NearSellerTest.row(spends, 1).startsWith("蜀香火锅"));
        // Clicking a spend opens its code screen, whose image URL points at the server's qr path.
        spends.getAdapter().getView(1, null, spends).performClick();
        CodeActivity code = follow(CodeActivity.class);
        assertTrue(code.getIntent().getStringExtra(Constants.IMG_URL).startsWith("http://api.shop.example:8001/qr/"));
    }

    @Test
    public void friendsOfTwoLevelsAreCountedAndExpandedAndContactsGetTheSmsInvite() {
        Store.User me = logIn("13940000006");
        Store.User friend = Store.get().register("13940000007", "阿朋", "Abc123", me.invite);
        Store.get().register("13940000008", "阿友", "Abc123", friend.invite);
        FriendActivity friends = start(FriendActivity.class, null);
        ListView list = loaded(friends, 1);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.friend_top_all).getVisibility());
        // friend_top_all ends in 2, the two friends together, and friend_top_text2 ends in 1.
        assertTrue(shown(friends, R.id.friend_top_all).endsWith("2"));
        assertTrue(shown(friends, R.id.friend_top_text2).endsWith("1"));
        assertEquals("阿朋", text(list.getAdapter().getView(1, null, list), R.id.friend_item_name));
        // Clicking the row expands it to show the friend's own friend, by name and phone.
        list.getAdapter().getView(1, null, list).performClick();
        ViewGroup two = list.getAdapter().getView(1, null, list).findViewById(R.id.friend_item_two);
        assertEquals("阿友  13940000008", ((android.widget.TextView) two.getChildAt(0)).getText().toString());

        // Each contact is a name and then a number, matching the column indexes the cursor gives.
        String[][] contacts = {{"Bob", "13800000002"}, {"张三", "13800000001"}};
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            int i = -1;

            @Override
            public int getColumnIndex(String column) {
                // Phone.NUMBER maps to column 1, and every other column, the name included, maps
                // to 0.
                return Phone.NUMBER.equals(column) ? 1 : 0;
            }

            @Override
            public boolean moveToNext() {
                // i starts before the first row, so the first moveToNext gives row 0 and the third
                // returns false.
                return ++i < contacts.length;
            }

            @Override
            public String getString(int column) {
                return contacts[i][column];
            }

            // Left empty, so the screen can close the cursor with no effect.
            @Override
            public void close() {
            }
        });
        click(friends, R.id.friend_add);
        SendMsgActivity send = follow(SendMsgActivity.class);
        ListView people = send.findViewById(R.id.dialog_advice_list);
        // The two contacts give four rows, with a letter row ahead of each contact, so row 2 is Z
        // and row 3 is 张三.
        assertEquals(4, people.getAdapter().getCount());
        assertEquals("Z", text(people.getAdapter().getView(2, null, people), R.id.dialog_link_item_text_title));
        people.getAdapter().getView(2, null, people).performClick();
        // A letter row starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        people.getAdapter().getView(3, null, people).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SMS goes to 张三's number, with a body naming me by name and phone and ending in my
        // invite code.
        assertEquals("smsto:13800000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("张三,我是小0006(13940000006)")
                && sms.getStringExtra("sms_body").endsWith("邀请码：" + me.invite));
        // a restart that brings this screen back holds no login info
        app().setLoginInfo(null);
        // With no login info, the body falls back to a text without my details.
        people.getAdapter().getView(3, null, people).performClick();
        assertTrue(started().getStringExtra("sms_body").startsWith("张三,我正在使用特惠帮"));
    }

    @Test
    public void friendsAskForALoginAndFriendsAndRecordsKeepTheirPageAfterAFailedRefresh() {
        FriendActivity stranger = start(FriendActivity.class, null);
        // Without a login the screen toasts 请先登录 and shows 请登录.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请登录", shown(stranger, R.id.user_login_text));

        Store.User me = logIn("13940000010");
        // Sixteen friends, with phones 13940001100 to 13940001115, fill one page of 15 and one row
        // of the next.
        for (int i = 0; i < 16; i++) {
            Store.get().register(String.format("139400011%02d", i), "友" + i, "Abc123", me.invite);
        }
        ListView friends = loaded(start(FriendActivity.class, null), 15);
        NearSellerTest.failedRefreshThenMore(friends);
        // The failed refresh must not move paging, so the next page adds just the 16th friend.
        waitFor(() -> friends.getCount() == 2 + 16);

        synchronized (Store.get()) {
            // Sixteen withdrawal records, with amounts 1 to 16, give the same one-row second page.
            for (int i = 0; i < 16; i++) {
                Store.Take take = new Store.Take();
                take.uid = me.id;
                take.amount = 1 + i;
                Store.get().takes.add(take);
            }
        }
        ListView notes = loaded(start(NotesActivity.class, null), 15);
        NearSellerTest.failedRefreshThenMore(notes);
        waitFor(() -> notes.getCount() == 2 + 16);
    }

    @Test
    public void inviteShowsTheCodeAndItsQrPictureAndSharesIt() {
        Store.User me = logIn("13940000009");
        InviteActivity invite = start(InviteActivity.class, null);
        assertEquals("邀请码：" + me.invite, shown(invite, R.id.user_login_invite));
        ImageButton qr = invite.findViewById(R.id.iv_image1);
        // The QR picture loads in the background and is awaited before its saved file is checked.
        waitFor(() -> qr.getDrawable() != null);
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "help/logo");
        // After the load there is exactly one file in help/logo on external storage.
        assertEquals(1, saved.list().length);
        // The download button reports the folder the picture was saved in.
        click(invite, R.id.invite_btn_xiazai);
        assertEquals("已经下载到sd卡/help/logo目录下", ShadowToast.getTextOfLatestToast());
        click(invite, R.id.invite_btn_share);
        // Share opens a popup with an SMS button and a weibo button.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.btn_duan_xin).performClick();
        follow(SendMsgActivity.class);
        pop.findViewById(R.id.btn_weibo_xin).performClick();
        InviteShareActivity share = follow(InviteShareActivity.class);
        // The weibo path passes share 3 and a message that starts with my name and phone.
        assertEquals(3, share.getIntent().getIntExtra("share", -1));
        assertTrue(share.getIntent().getStringExtra("content").startsWith("我是小0009(13940000009)正在使用特惠帮"));
        ViewGroup page = (ViewGroup) share.findViewById(R.id.share_content).getParent();
        // The last child of the share page's root view closes the screen.
        page.getChildAt(page.getChildCount() - 1).performClick();
        waitFor(share::isFinishing);
    }
}
