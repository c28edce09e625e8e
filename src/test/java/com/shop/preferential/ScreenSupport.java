package com.shop.preferential;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the stand-in server behind the proxy setting, the location fix, and waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
public abstract class ScreenSupport {
    public static final String FIX = "30.6586,104.0648,成都市,四川省成都市锦江区";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        System.setProperty("baidu.location", FIX);
    }

    /** Lets the answers of this test's requests arrive while its screens still live, not in the next test. */
    @After
    public void drainRequests() {
        waitFor(() -> StandInServer.quietFor(150));
    }

    /** Idles the main looper, where the answers of the stand-in server arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return start(type, intent);
    }
}
