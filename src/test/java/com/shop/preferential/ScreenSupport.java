/*
 * Each screen test runs under FreshApplication and the real TabHost. Tests open screens with start
 * and follow, act through type and tap, read results through text, toast and dialogView, and let
 * answers arrive with waitFor or idle; drainRequests then holds each test open until the server
 * has gone quiet.
 */
package com.shop.preferential;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.shop.preferential.configs.Constants;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the stand-in server behind the proxy setting, the location fix, and waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
public abstract class ScreenSupport {
    // Latitude, longitude, city and address, comma separated, stored in the "baidu.location"
    // system property by startServer.
    public static final String FIX = "30.6586,104.0648,成都市,四川省成都市锦江区";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        System.setProperty("baidu.location", FIX);
    }

    /** Lets the answers of this test's requests arrive while its screens still live, not in the next test. */
    @After
    public void drainRequests() throws InterruptedException {
        // The last idle may have set off a delayed request: it reaches the server during the pause.
        do {
            // Each round first waits, idling the looper, for 150 ms without requests; only 250 ms
            // of quiet after the pause ends the loop, a longer bar than the first wait.
            waitFor(() -> StandInServer.quietFor(150));
            Thread.sleep(100);
        } while (!StandInServer.quietFor(250));
        StandInServer.start();
    }

    /** Points the proxy setting at a closed port, so the requests that follow fail as on a lost network, until the test ends. */
    public static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Idles the main looper, where the answers of the stand-in server arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without idling; the 20
        // ms sleep lets answers from other threads reach the looper, and after 10 seconds it fails
        // with AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity the way the system would, through create, start and resume. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app asked for last, or fails when it asked for none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The null check comes first, so a missing request fails with this message rather than a
        // NullPointerException; the full class name must match.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return start(type, intent);
    }

    public static SharedPreferencesUtils sp() {
        // FreshApplication nulls the static preferencesUtils field of SharedPreferencesUtils
        // before each application starts.
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A user registered on the server whom the imgitem tree keeps as logged in. */
    public static Store.User loggedIn(String phone) {
        return loggedIn(phone, null);
    }

    public static Store.User loggedIn(String phone, String inviter) {
        // The name takes the phone from its eighth character, so "13800001234" becomes "user1234",
        // and a phone under eight characters throws; the password "Abc123" meets the rule of
        // isLoginPswNO.
        Store.User user = Store.get().register(phone, "user" + phone.substring(7), "Abc123", inviter);
        sp().saveData("phone", phone);
        sp().saveData("userId", String.valueOf(user.id));
        sp().saveData("token", user.token);
        sp().saveBooleanData(Constants.USER_ISLOGIN, true);
        return user;
    }

    // Sets the text directly, with no key events, so text watchers fire but no input method is
    // involved.
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static View dialogView(int id) {
        // The dialog may open only after a server answer arrives, so this waits until the latest
        // dialog holds the view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The intent of the activity that the app asked for last, or null. */
    public static Intent started() {
        // getNextStartedActivity takes the intent off Robolectric's record, so follow, started and
        // next all consume it and a second call sees an earlier request or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the activity that the app asked for last, or null. */
    public static String next() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static void idle(long ms) {
        // Advances the looper's own clock, running posts delayed up to ms, whereas waitFor idles
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void tap(AdapterView<?> list, int position) {
        // Builds a fresh row view from the adapter and passes the position as the id too; the
        // item-click listener runs without any touch.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
