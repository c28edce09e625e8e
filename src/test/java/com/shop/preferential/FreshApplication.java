/*
 * Clears the static fields that BaseApplication and Constants keep and nulls two singletons by
 * reflection, all before super.onCreate, so the app sets itself up from nothing.
 */
package com.shop.preferential;

import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/** The app's application as a new process starts it: the static state of an earlier test is gone. */
public class FreshApplication extends IOCApplication {
    @Override
    public void onCreate() {
        BaseApplication.currentCityModel = null;
        BaseApplication.currentAreaModel = null;
        BaseApplication.shopGroupList.clear();
        BaseApplication.userId = null;
        Constants.TOKEN_ID = "";
        Constants.PERSON_ID = "";
        reset(SharedPreferencesUtils.class, "preferencesUtils");
        reset(EventBus.class, "defaultInstance");
        super.onCreate();
    }

    private static void reset(Class<?> type, String singleton) {
        try {
            Field field = type.getDeclaredField(singleton);
            field.setAccessible(true);
            // The null target marks a static field; a missing field name fails the test at once
            // with AssertionError instead of leaving old state behind.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
