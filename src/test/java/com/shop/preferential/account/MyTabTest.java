/*
 * Checks the My tab of the main frame against a logged-in Store user. It covers the profile values
 * shown, which screen each row starts, the icon update sent through EventBus, recovery from a lost
 * network and re-creation of the fragment view, logout with its confirmation dialog, and logins
 * that replace an open main frame. It also checks the four screens reachable from the settings.
 */
package com.shop.preferential.account;

import com.shop.preferential.ScreenSupport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.shop.preferential.R;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.fragment.MyFragment;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.imgitem.login.UpLoginPassActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswActivity;
import com.shop.preferential.imgitem.my.set.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends ScreenSupport {
    /**
     * Activities under this package are compared by class name strings, so they need not be
     * imported.
     */
    private static final String MY = "com.shop.preferential.imgitem.my.";

    @Test
    public void myTabShowsTheProfileAndItsRowsOpenTheirScreens() {
        Store.User user = loggedIn("13900000401");
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        main.findViewById(R.id.tab_my).performClick();
        // The profile fields are read only after the loaded toast, because they fill in
        // asynchronously.
        waitFor(() -> "加载成功".equals(toast()));
        assertEquals(user.name, text(main, R.id.userName));
        assertEquals("13900000401", text(main, R.id.uerPhoneNumnber));
        assertEquals("100.00", text(main, R.id.tv_my_remain));
        // Each row pairs a view id name, resolved at run time through getIdentifier, with the
        // class name of the activity that clicking it must start.
        String[][] rows = {{"userIcon", MY + "PersonaInformationActivity"}, {"hy", MY + "MyFriendActivity"},
                {"zj", MY + "FootPrintActivity"}, {"sc", MY + "CollectActivity"}, {"set", SettingActivity.class.getName()},
                {"xxgl", MY + "MessageManagerActivity"}, {"xxjl", MY + "ConsumeActivity"}, {"youhuiquan", MY + "YouHuiQuanActivity"},
                {"tv_my_remain", "com.shop.preferential.imgitem.PreferentialActivity"}};
        for (String[] row : rows) {
            main.findViewById(main.getResources().getIdentifier(row[0], "id", main.getPackageName())).performClick();
            assertEquals(row[1], next());
        }
        main.findViewById(R.id.bbgl).performClick();
        // The money row's intent is read directly so that its extras can be checked: the remain
        // value 100.00 shown on the tab, and an income of 0.00.
        Intent money = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MY + "MoneyManagerActivity", money.getComponent().getClassName());
        assertEquals("100.00", money.getStringExtra("remain"));
        assertEquals("0.00", money.getStringExtra("income"));

        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EventBusMsgBean event = new EventBusMsgBean("updateicon");
        event.setObj(icon);
        EventBus.getDefault().post(event);
        // assertSame requires the icon view to show the very bitmap posted with the updateicon
        // event.
        assertSame(icon, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.userIcon)).getDrawable()).getBitmap());
    }

    @Test
    public void theMyTabCanMakeItsViewAgainAndEndsLoadingOnALostNetwork() {
        loggedIn("13900000404");
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        // Going offline before the tab opens makes the profile load fail; the toast is awaited and
        // the loading dialog must be closed.
        offline();
        main.findViewById(R.id.tab_my).performClick();
        String failed = main.getString(R.string.network_connect_failed);
        waitFor(() -> failed.equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        FragmentManager fm = main.getSupportFragmentManager();
        Fragment my = fm.findFragmentById(R.id.main_content);
        assertTrue(my instanceof MyFragment);
        // Each commit is followed by executePendingTransactions so that the detach, which drops
        // the view, and the attach, which makes it again, both complete before the view is
        // checked.
        fm.beginTransaction().detach(my).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(my).commit();
        fm.executePendingTransactions();
        assertTrue(my.getView().isShown());
    }

    @Test
    public void logOutAsksFirstThenLeavesTheMainFrameForLogin() {
        loggedIn("13900000402");
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        main.findViewById(R.id.tab_my).performClick();
        // The exit row exists only once the tab content is in, so the test waits for it before
        // clicking.
        waitFor(() -> main.findViewById(R.id.exit2) != null);
        main.findViewById(R.id.exit2).performClick();
        assertEquals("亲，您确定要退出吗？", text(dialogView(R.id.message)));
        // Cancel leaves the login flag set; confirm clears it, finishes the main frame and opens
        // login.
        dialogView(R.id.negativeButton).performClick();
        assertTrue(sp().getBooleanData(Constants.USER_ISLOGIN));
        main.findViewById(R.id.exit2).performClick();
        dialogView(R.id.positiveButton).performClick();
        assertFalse(sp().getBooleanData(Constants.USER_ISLOGIN));
        assertTrue(main.isFinishing());
        LoginActivity login = follow(LoginActivity.class);
        // Only the password is typed, so the login screen is expected to already hold the phone
        // number of the user who just logged out.
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        follow(MainWithFragmentActivity.class);
    }

    @Test
    public void loggingInFromAnOpenMainFrameReplacesIt() {
        Store.get().register("13900000403", "换", "Abc123", null);
        MainWithFragmentActivity old = start(MainWithFragmentActivity.class, null);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_mobile, "13900000403");
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Logging in while a main frame is open finishes that old frame and opens a new one.
        assertTrue(old.isFinishing());
        follow(MainWithFragmentActivity.class);
    }

    @Test
    public void settingsOpenTheirFourScreens() {
        SettingActivity set = start(SettingActivity.class, null);
        int[] ids = {R.id.tv_up_login_pass, R.id.tv_up_trade_psw, R.id.tv_remind_set, R.id.tv_feedback};
        String[] screens = {UpLoginPassActivity.class.getName(), UpTradePswActivity.class.getName(),
                MY + "set.RemindSetActivity", "com.shop.preferential.imgitem.withdraw.FeedBackActivity"};
        // ids and screens are parallel arrays matched by index.
        for (int i = 0; i < ids.length; i++) {
            set.findViewById(ids[i]).performClick();
            assertEquals(screens[i], next());
        }
    }
}
