/*
 * Checks the start path of the app: what the application object holds once it is up, how the
 * splash screen routes on the first run and on later runs, and how the main frame's side menu
 * opens the about screen.
 */
package com.shop.preferential;

import android.os.Looper;

import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.GuideActivity;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.imgitem.SplashActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.view.menu.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenSupport {
    @Test
    public void appStartReadsCitiesSavesDefaultCityLoadsShopGroupsAndKeepsTheFix() {
        // A registered user is marked as logged in through shared preferences. The final wait
        // expects this Store user's lat to take the same value that was saved under Latitude.
        Store.User user = Store.get().register("13900000001", "start", "Abc123", null);
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.saveBooleanData(Constants.USER_ISLOGIN, true);
        sp.saveData("userId", String.valueOf(user.id));
        assertEquals("成都市", BaseApplication.currentCityModel.getCityName());
        assertEquals("成都市", ((CityModel) BaseApplication.getDBhelper().getObject("city", "current_city").get(0)).getCityName());
        // The shop groups fill in asynchronously, so the test waits for all seven before reading
        // the first (index 0) and the last (index 6).
        waitFor(() -> BaseApplication.shopGroupList.size() == 7);
        assertEquals("美食", BaseApplication.shopGroupList.get(0).optString("title"));
        assertEquals("购物", BaseApplication.shopGroupList.get(6).optString("title"));
        assertEquals("30.6586", sp.getData("Latitude"));
        waitFor(() -> user.lat == 30.6586);
    }

    @Test
    public void firstRunShowsTheGuideWhichLeadsToLoginLaterRunsOpenTheMainFrame() {
        SplashActivity splash = start(SplashActivity.class, null);
        // One second of looper time is enough for the splash to finish and start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // The first run goes to the guide, and its start button opens login with the where extra
        // set to GOTO_LOGINACTIVITY.
        follow(GuideActivity.class).findViewById(R.id.btn_guide_start).performClick();
        assertEquals(SplashActivity.GOTO_LOGINACTIVITY, follow(LoginActivity.class).getIntent().getStringExtra("where"));

        // The second splash run shares the state left by the first, and this time it routes to the
        // main frame instead of the guide.
        start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow(MainWithFragmentActivity.class);
    }

    @Test
    public void mainFrameOpensItsSideMenuWhoseAboutItemOpensAbout() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        // The menu must be showing before its about item is tapped.
        main.findViewById(R.id.iv_menu).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.tv_about).performClick();
        follow(AboutActivity.class);
    }
}
