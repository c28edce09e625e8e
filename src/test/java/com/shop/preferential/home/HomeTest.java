/*
 * Exercises the home tab of the main screen against the data seeded in Store: the banner pager,
 * the hot shop list, pull-down reload, choosing an area or a city, the home search that switches
 * to the near tab, login-gated shop rows, and failing or abandoned loads. The static helpers are
 * shared with NearTest. home() opens a main screen with its first load done, and answer() lets one
 * second of main-looper time pass so replies and delayed posts run. popup() fetches the latest
 * popup window, and near(), rows() and nearRow() read the near tab's list through its header
 * wrapper.
 */
package com.shop.preferential.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.AreaModel;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.fragment.NearFragment;
import com.shop.preferential.imgitem.WebViewActivity;
import com.shop.preferential.imgitem.home.CountriesActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.imgitem.MainWithFragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenSupport {
    /**
     * Advances the main looper clock by one second and runs every task posted up to then. Tests
     * call it after any action that starts a load.
     */
    static void answer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Returns only once the hot list has rows, so callers always start from a finished first load.
     */
    static MainWithFragmentActivity home() {
        MainWithFragmentActivity main = start(MainWithFragmentActivity.class, null);
        answer();
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        return main;
    }

    /**
     * Reads the name field of the JSON object behind a list row. i is an adapter position, so it
     * counts any header the list has.
     */
    static String row(ListView list, int i) {
        return ((JSONObject) list.getAdapter().getItem(i)).optString("name");
    }

    @Test
    public void homeShowsBannersActivitiesAndHotShopsNearTheFixAndReloadsOnPullDown() throws Exception {
        MainWithFragmentActivity main = home();
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        // The seed gives ten hot shops around the located fix, and the first is named as a branch
        // of the district the fix lies in. Three banners give the oval layout three children.
        assertEquals(10, hot.getAdapter().getCount());
        assertTrue(row(hot, 0), row(hot, 0).endsWith("(锦江区店)"));
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.ovalLayout)).getChildCount());
        assertEquals("成都市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());

        BGARefreshLayout refresh = (BGARefreshLayout) main.findViewById(R.id.refresh_ll_layout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 down to 900 in steps of 40 is an 800 pixel pull. That is enough to put
        // the layout into REFRESHING before any reply arrives.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 900; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 900, 0));
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        answer();
        // The reload ends in IDLE and keeps the same ten rows.
        waitFor(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(10, hot.getAdapter().getCount());
        ((JSONObject) hot.getAdapter().getItem(0)).put("discount", "");
        // The first row's discount is blanked in place and the row is rendered again, which checks
        // that an empty discount shows as empty text.
        assertEquals("", ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.tv_discount)).getText().toString());
    }

    static PopupWindow popup() {
        // Returns the most recently shown popup window across the whole application, whichever
        // screen showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aChosenAreaIsSavedAndTheHomeReloadsForIt() {
        MainWithFragmentActivity main = home();
        main.findViewById(R.id.address).performClick();
        PopupWindow pop = popup();
        // Position 1 of the area grid is the area asserted below. Picking it closes the popup,
        // saves the area under city/current_area, and reloads the hot list for that area, which
        // then has eight rows.
        tap((AdapterView<?>) pop.getContentView().findViewById(R.id.gv_areaincity_choose), 1);
        assertFalse(pop.isShowing());
        // Runs the posted work that writes the chosen area into the address view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("武侯区", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals("武侯区", ((AreaModel) BaseApplication.getDBhelper().getObject("city", "current_area").get(0)).getAreaName());
        answer();
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        waitFor(() -> row(hot, 0).endsWith("(武侯区店)"));
        assertEquals(8, hot.getAdapter().getCount());
    }

    @Test
    public void aCityChosenFromHotSearchOrLettersComesBackSavedAndTheHomeReloadsForIt() {
        MainWithFragmentActivity main = home();
        main.findViewById(R.id.address).performClick();
        popup().getContentView().findViewById(R.id.tv_change_city).performClick();
        // The for-result intent is peeked rather than consumed, so it can be handed back to
        // receiveResult after the city screen finishes.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        CountriesActivity countries = follow(CountriesActivity.class);
        AdapterView<?> hotCities = (AdapterView<?>) countries.findViewById(R.id.gv_hot_city);
        // There are four hot cities, with the located city first. The location name arrives
        // separately from the grid, so it gets its own wait.
        waitFor(() -> hotCities.getAdapter().getCount() == 4);
        assertEquals("成都市", ((CityModel) hotCities.getAdapter().getItem(0)).getCityName());
        TextView located = (TextView) countries.findViewById(R.id.tv_location_name);
        waitFor(() -> located.getText().toString().equals("成都市"));

        ListView all = (ListView) countries.findViewById(R.id.countries_display);
        assertEquals(7, all.getAdapter().getCount());
        View blade = countries.findViewById(R.id.countries_myletterlistview);
        for (int letter = 0; letter < 3; letter++) {
            long t = SystemClock.uptimeMillis();
            // Touches the middle of one letter's band, with the side bar split into 26 equal
            // bands. For letter 1 the y is height * 1.5 / 26, which falls inside the B band. The
            // list then selects that letter's header row, whose item is the letter text itself.
            blade.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, blade.getHeight() * (letter + 0.5f) / 26, 0));
            assertEquals("ABC".substring(letter, letter + 1), all.getItemAtPosition(all.getSelectedItemPosition()));
        }

        ((EditText) countries.findViewById(R.id.et_input_cityname)).setText("sh");
        // The search term "sh" matches exactly one city. Tapping its row finishes the screen with
        // result code 21.
        ListView found = (ListView) countries.findViewById(R.id.lv_searching_result_citylist);
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.ll_city).performClick();
        assertTrue(countries.isFinishing());
        assertEquals(21, shadowOf(countries).getResultCode());

        // Delivers the city screen's result to the main screen under the intent it was asked with.
        shadowOf(main).receiveResult(asked, 21, shadowOf(countries).getResultIntent());
        assertEquals("上海市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals("上海市", ((CityModel) BaseApplication.getDBhelper().getObject("city", "current_city").get(0)).getCityName());
        // Choosing a city clears any saved area, so the home reloads for the whole city. Its first
        // hot shop may then come from either of two districts.
        assertTrue(BaseApplication.getDBhelper().getObject("city", "current_area").isEmpty());
        answer();
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        waitFor(() -> row(hot, 0).matches(".*\\((黄浦区|浦东新区)店\\)"));
    }

    static ListView near(MainWithFragmentActivity main) {
        // The near tab list is the inner ListView of a PullToRefreshListView, and its adapter is a
        // HeaderViewListAdapter.
        return ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
    }

    static int rows(ListView list) {
        // Counts only data rows, leaving out the header and footer views the wrapper adds.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static String nearRow(ListView list, int i) {
        // Index i points into the wrapped adapter, so 0 is the first shop and not the header.
        return ((JSONObject) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i)).optString("name");
    }

    @Test
    public void aHomeSearchShowsTheNearTabWithTheShopsOfThatWord() {
        MainWithFragmentActivity main = home();
        ((EditText) main.findViewById(R.id.et_home_search)).setText("火锅");
        // The search word is carried into the near tab's search box, and that tab loads three
        // matching shops; the third one is checked by name.
        main.findViewById(R.id.iv_home_search).performClick();
        assertTrue(main.findViewById(R.id.tab_near).isSelected());
        assertEquals("火锅", ((TextView) main.findViewById(R.id.et_near_search)).getText().toString());
        answer();
        ListView near = near(main);
        waitFor(() -> rows(near) == 3);
        assertTrue(nearRow(near, 2).startsWith("蜀香火锅"));
    }

    @Test
    public void shopsOpenTheirDetailWithTheirIdAndListRowsAskToLogInFirst() {
        MainWithFragmentActivity main = home();
        ListView hot = (ListView) main.findViewById(R.id.lv_hot);
        // With the login flag cleared, tapping a hot row shows a login toast and opens the login
        // screen instead of the shop.
        SharedPreferencesUtils.getInstance(main).saveBooleanData(Constants.USER_ISLOGIN, false);
        tap(hot, 0);
        assertEquals("请登录!", ShadowToast.getTextOfLatestToast());
        follow(LoginActivity.class);

        SharedPreferencesUtils.getInstance(main).saveBooleanData(Constants.USER_ISLOGIN, true);
        tap(hot, 1);
        // Each entry point opens the detail screen with the shop's id. The second activity image
        // opens the same shop as hot row 1.
        assertEquals(((JSONObject) hot.getAdapter().getItem(1)).optString("id"), opened());
        main.findViewById(R.id.iv_activity_2).performClick();
        assertEquals(((JSONObject) hot.getAdapter().getItem(1)).optString("id"), opened());

        main.findViewById(R.id.tab_near).performClick();
        answer();
        ListView near = near(main);
        waitFor(() -> rows(near) == 10);
        tap(near, 3);
        // tap counted the header, so the expected id is read through the header adapter at the
        // same position 3, not from the wrapped adapter.
        assertEquals(((JSONObject) ((HeaderViewListAdapter) near.getAdapter()).getItem(3)).optString("id"), opened());
    }

    static String opened() {
        // Consumes the next started activity, checks that it is the shop detail screen by class
        // name, and returns its id extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.shop.preferential.imgitem.ShopDetailActivity", intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    @Test
    public void aBannerTapOpensItsPage() {
        MainWithFragmentActivity main = home();
        View banner = main.findViewById(R.id.pg_roll_image);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, act as a tap on the current banner.
        // This opens the first banner's web page with that banner's title.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        WebViewActivity page = follow(WebViewActivity.class);
        assertEquals("新店开业全场八折", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://203.0.113.10/Api/index/bannerweb/id/1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aFourthBannerShowsAndAKeyPressOnABannerOpensItsPage() {
        // Store is shared, so the seed is changed under its lock. The added banner at index 3 is
        // removed in finally so later tests still see three.
        synchronized (Store.get()) {
            Store.get().seed.getAsJsonArray("banners").add("会员日满减");
        }
        try {
            MainWithFragmentActivity main = home();
            assertEquals(4, ((android.view.ViewGroup) main.findViewById(R.id.ovalLayout)).getChildCount());
            View banner = main.findViewById(R.id.pg_roll_image);
            // An ENTER press and release on the pager opens the same page that a tap on the first
            // banner opens.
            banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            banner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            WebViewActivity page = follow(WebViewActivity.class);
            assertEquals("新店开业全场八折", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            synchronized (Store.get()) {
                Store.get().seed.getAsJsonArray("banners").remove(3);
            }
        }
    }

    @Test
    public void aHomeLoadThatFailsClosesItsDialogAndSaysSo() {
        MainWithFragmentActivity main = home();
        // Changing the area after going offline starts a home load that must fail.
        offline();
        main.findViewById(R.id.address).performClick();
        tap((AdapterView<?>) popup().getContentView().findViewById(R.id.gv_areaincity_choose), 1);
        // answer runs inside the condition so looper time keeps moving while the test waits for
        // the loading dialog to close.
        waitFor(() -> {
            answer();
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals(main.getString(R.string.network_connect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheHomeBeforeItsLoadIsAnsweredIsNoCrash() {
        // Takes the main screen through its whole life before its first load is answered.
        Robolectric.buildActivity(MainWithFragmentActivity.class).setup().pause().stop().destroy();
        answer();
        // Waits until StandInServer.quietFor(300) holds, then runs what is left on the looper.
        // Replies that reach the destroyed screen must not throw; there is no other assertion.
        waitFor(() -> standin.StandInServer.quietFor(300));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
