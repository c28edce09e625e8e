/*
 * Drives the login screen through the Store: local input checks, a refused and an accepted
 * password, the remember and auto-login boxes, the links to other screens, offline behaviour and
 * the back-to-exit rule. After a successful login it checks what ends up in shared preferences and
 * in the local user_info table.
 */
package com.shop.preferential.account;

import com.shop.preferential.ScreenSupport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.SplashActivity;
import com.shop.preferential.imgitem.login.FindBackPswActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.imgitem.login.RegisteredActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ScreenSupport {
    @Test
    public void logInKeepsTheUserAndOpensTheMainFrame() {
        Store.User user = Store.get().register("13900000101", "小李", "Abc123", null);
        LoginActivity login = start(LoginActivity.class, null);
        // Ten digits fail the screen's own check, so the toast is asserted at once with no wait.
        type(login, R.id.et_mobile, "1390000010");
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("账号不符合标准或密码未填！", toast());
        type(login, R.id.et_mobile, "13900000101");
        // A well-formed but wrong password gets past the local check. Its toast comes back later
        // and has to be awaited.
        type(login, R.id.et_pawss, "Abc999");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        follow(MainWithFragmentActivity.class);
        assertEquals(String.valueOf(user.id), sp().getData("userId"));
        // With the remember box unchecked, the password is never saved, while the user id, token
        // and login flag are.
        assertNull(sp().getData("password"));
        assertEquals(user.token, sp().getData("token"));
        assertTrue(sp().getBooleanData(Constants.USER_ISLOGIN));
        // Exactly one user_info row with this id shows that the user was stored locally once.
        assertEquals(1, BaseApplication.getDBhelper().selectData("select id from user_info where id=?",
                new String[]{String.valueOf(user.id)}).size());
    }

    @Test
    public void rememberedPasswordIsFilledInAndAutoLoginFiresOnlyFromTheGuide() {
        Store.get().register("13900000102", "小王", "Abc123", null);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_mobile, "13900000102");
        type(login, R.id.et_pawss, "Abc123");
        // performClick toggles each box, so both end up checked before login.
        login.findViewById(R.id.cb_remember_psw).performClick();
        login.findViewById(R.id.cb_auto_login).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);

        // Reopening without the where extra fills in the remembered password but does not log in
        // by itself.
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals("Abc123", text(again, R.id.et_pawss));
        assertFalse(again.isFinishing());
        // Only the where extra GOTO_LOGINACTIVITY triggers auto-login, which finishes the screen
        // and opens the main frame.
        LoginActivity fromGuide = start(LoginActivity.class,
                new Intent().putExtra("where", SplashActivity.GOTO_LOGINACTIVITY));
        waitFor(fromGuide::isFinishing);
        follow(MainWithFragmentActivity.class);
    }

    @Test
    public void linksOpenTheirScreensOfflineLoginToastsAndBackTwiceExits() {
        LoginActivity login = start(LoginActivity.class, null);
        // The login screen stays open while each link starts its screen, so the same instance is
        // reused afterwards.
        login.findViewById(R.id.tv_find_psw).performClick();
        follow(FindBackPswActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        follow(RegisteredActivity.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the failure toast appears right after the click, without
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.et_mobile, "13900000103");
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.network_connect_failed), toast());
        // The first back press only shows the hint toast, and the second one finishes the screen.
        login.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void enterInThePasswordFieldLogsInOnceAndALostLoginEndsTheDialog() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_mobile, "13900000104");
        View password = login.findViewById(R.id.et_pawss);
        // The toast count is cleared so that only toasts from the Enter key are counted. The key's
        // down and up events together must give exactly one, so the field acts once per key press
        // and not once per event.
        ShadowToast.reset();
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, ShadowToast.shownToastCount());
        // Unlike the null network info above, this failure arrives later. The test therefore waits
        // for the toast and then checks that the progress dialog is closed and the screen is still
        // open.
        offline();
        type(login, R.id.et_pawss, "Abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.getString(R.string.network_connect_failed).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
