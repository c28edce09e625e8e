/*
 * Tests the splash screen's automatic login and MainActivity's receiver cleanup, update prompt,
 * back-to-exit behaviour and side menu. A phone and password saved in preferences let
 * StartActivity log in before it hands over to MainActivity. The exit test installs a
 * SecurityManager that turns System.exit into an exception, so the test JVM keeps running. It
 * restores the previous manager in a finally block.
 */
package com.shop.preferential.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.view.detail.WebViewActivity;
import com.shop.preferential.view.login.LoginActivity;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.menu.AboutActivity;
import com.shop.preferential.view.menu.FeedbackActivity;
import com.shop.preferential.view.seller.MyFootActivity;
import com.shop.preferential.view.seller.RecomActivity;
import com.shop.preferential.view.start.StartActivity;
import com.shop.preferential.view.user.UserDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import standin.Store;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ViewTreeSupport {
    @Test
    public void startShowsTheSplashThenTheMainScreenAndLogsInWithTheSavedPhone() {
        Store.get().register("13910000001", "老王", "Abc123", null);
        // commit() writes synchronously, so the values are in place before StartActivity reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("phone", "13910000001").putString("passWord", "Abc123").commit();
        StartActivity start = start(StartActivity.class, null);
        assertEquals(R.drawable.splash, shadowOf(start.findViewById(R.id.start_img_bg).getBackground()).getCreatedFromResId());
        // The login completes during the splash, before the splash finishes.
        waitFor(() -> app().getLoginInfo() != null);
        assertEquals("老王", app().getLoginInfo().getNikename());
        waitFor(start::isFinishing);
        follow(MainActivity.class);
    }

    @Test
    public void mainScreenLetsGoOfItsReceiverWhenDestroyed() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.destroy();
        // After destroy, no registered receiver may be a class nested in MainActivity, which is
        // checked through its enclosing class.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotEquals(MainActivity.class, receiver.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void mainScreenOffersTheUpdateHandsTheFixToBothTabsAndExitsOnASecondBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Lowering the installed versionName to "0.9" makes the advertised version newer, so the
        // update dialog appears.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> "成都".equals(text(main.getWindow().getDecorView(), R.id.item_btn_add)));
        assertEquals("四川省成都市锦江区", text(main.getWindow().getDecorView(), R.id.my_location_text));
        ActivityAlertDialog update = follow(ActivityAlertDialog.class);
        assertEquals("发现新版本", text(update.getWindow().getDecorView(), R.id.alert_title));
        update.findViewById(R.id.alert_positive).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://api.shop.example:8001/download/app.apk", download.getDataString());

        // The first back press only toasts.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Carries the exit status in the message, so the catch can assert that 0 was
                // requested.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only if the second back press returned without calling System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(keep);
        }
        // The activity was finished before exiting.
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuRowsWithTheirLoginGatesAndTheExitConfirm() {
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.item_btn_add).getParent()).getChildAt(0).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertEquals("请登录", text(main.getWindow().getDecorView(), R.id.user_login_text));
        ViewGroup rows = main.findViewById(R.id.user_layout_items);
        // Rows 0 and 2 require login: while logged out they only toast and start nothing.
        rows.getChildAt(0).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(2).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Row 1 opens its screen without a login.
        rows.getChildAt(1).performClick();
        assertEquals(RecomActivity.class.getName(), next());
        rows.getChildAt(3).performClick();
        follow(AboutActivity.class);
        rows.getChildAt(4).performClick();
        assertEquals("http://vip.app-server.example:8001/appDaemon/dprlsm.html", follow(WebViewActivity.class).getIntent().getStringExtra("html"));
        ((View) main.findViewById(R.id.user_login_text).getParent()).performClick();
        follow(LoginActivity.class);

        rows.getChildAt(5).performClick();
        ActivityAlertDialog exit = follow(ActivityAlertDialog.class);
        assertEquals("您确定要退出吗？", text(exit.getWindow().getDecorView(), R.id.alert_message));
        // Confirming exit broadcasts MSG_EXIT, found as the first broadcast sent.
        exit.findViewById(R.id.alert_positive).performClick();
        assertEquals(MainActivity.MSG_EXIT, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        logIn("13910000003");
        // After logging in, a new main screen shows the user's nickname, and the gated rows open
        // their screens.
        main = start(MainActivity.class, null);
        assertEquals("小0003", text(main.getWindow().getDecorView(), R.id.user_login_text));
        rows = main.findViewById(R.id.user_layout_items);
        rows.getChildAt(0).performClick();
        assertEquals(MyFootActivity.class.getName(), next());
        rows.getChildAt(2).performClick();
        follow(FeedbackActivity.class);
        ((View) main.findViewById(R.id.user_login_text).getParent()).performClick();
        assertEquals(UserDetailActivity.class.getName(), next());
    }
}
