/*
 * Helpers shared by the view tests. They give the application as IOCApplication, log a user in
 * through the real login screen, and open a main screen, waiting until it has a location and its
 * home list.
 */
package com.shop.preferential.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.ScreenSupport;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.view.login.LoginActivity;
import com.shop.preferential.view.main.MainActivity;

import org.robolectric.RuntimeEnvironment;

import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/** The view tree's screens: typing, the application, logging in and the main screen after its first fix. */
public abstract class ViewTreeSupport extends ScreenSupport {
    static IOCApplication app() {
        return (IOCApplication) RuntimeEnvironment.getApplication();
    }

    /** Registers the phone on the server and logs in with it on the login screen. */
    static Store.User logIn(String phone) {
        // The name is 小 plus the phone's last four digits, so 13940000001 gives 小0001; no inviter
        // is passed.
        Store.User user = Store.get().register(phone, "小" + phone.substring(7), "Abc123", null);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_edit_phone, phone);
        type(login, R.id.login_edit_password, "Abc123");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishing is what marks a successful log in.
        waitFor(login::isFinishing);
        return user;
    }

    /** The main screen once the fix has come and the 首页 list has loaded. */
    static MainActivity main() {
        MainActivity main = start(MainActivity.class, null);
        // The wait needs both the city fix and more than three list rows.
        waitFor(() -> app().getCityInfo() != null && ((android.widget.ListView) main.findViewById(R.id.listview)).getCount() > 3);
        return main;
    }
}
