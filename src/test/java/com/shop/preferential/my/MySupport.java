/*
 * Adds helpers, on top of ScreenSupport, for screens that launch others for a result. forResult
 * starts the requested activity but leaves the request queued. back or answer later takes that
 * request off the queue and hands a result to the caller. For each request, forResult must come
 * before back, or answer is used alone.
 */
package com.shop.preferential.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.shop.preferential.ScreenSupport;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public abstract class MySupport extends ScreenSupport {

    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return start(type, intent);
    }

    /**
     * Requires the child to be finishing, then hands its result code and intent to the caller,
     * paired with the oldest pending request.
     */
    static void back(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * For requests that no real screen answers, such as picker or crop intents; it returns the
     * consumed request so the test can check its action.
     */
    static Intent answer(Activity from, int code, Intent data) {
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, code, data);
        return asked;
    }

}
