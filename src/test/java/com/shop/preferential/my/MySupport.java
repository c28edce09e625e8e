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
    static SharedPreferencesUtils sp() {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    static Store.User loggedIn(String phone, String inviter) {
        Store.User user = Store.get().register(phone, "user" + phone.substring(7), "Abc123", inviter);
        sp().saveData("phone", phone);
        sp().saveData("userId", String.valueOf(user.id));
        sp().saveData("token", user.token);
        sp().saveBooleanData(Constants.USER_ISLOGIN, true);
        return user;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialogView(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return start(type, intent);
    }

    static void back(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static Intent answer(Activity from, int code, Intent data) {
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(asked, code, data);
        return asked;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
