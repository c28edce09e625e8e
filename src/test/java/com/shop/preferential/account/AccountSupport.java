package com.shop.preferential.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shop.preferential.ScreenSupport;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.robolectric.Shadows.shadowOf;

public abstract class AccountSupport extends ScreenSupport {
    static SharedPreferencesUtils sp() {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    static Store.User loggedIn(String phone) {
        Store.User user = Store.get().register(phone, "user" + phone.substring(7), "Abc123", null);
        sp().saveData("phone", phone);
        sp().saveData("userId", String.valueOf(user.id));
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

    static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
