/*
 * Checks that each reminder switch on RemindSetActivity, reached from SettingActivity, is saved to
 * preferences and applied to JPush and RongIM. The switches are toggled in a fixed order, because
 * each assertion sees the combined effect of the earlier toggles. For example, the quiet hours
 * must stay set after the vibrate switch changes and the application is recreated.
 */
package com.shop.preferential.my;

import android.app.Notification;
import android.widget.ToggleButton;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.my.set.RemindSetActivity;
import com.shop.preferential.imgitem.my.set.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemindSetTest extends MySupport {
    @Test
    public void remindSwitchesAreSavedAndHandedToJPushAndRongIM() {
        start(SettingActivity.class, null).findViewById(R.id.tv_remind_set).performClick();
        RemindSetActivity remind = follow(RemindSetActivity.class);
        assertTrue(((ToggleButton) remind.findViewById(R.id.tgb_notificationBar)).isChecked());
        assertFalse(((ToggleButton) remind.findViewById(R.id.tgb_voice)).isChecked());
        RongIMClient rong = RongIMClient.getInstance();

        // Turning voice on leaves JPush with an all-zero silence window and RongIM with a quiet
        // span of 1 minute.
        remind.findViewById(R.id.tgb_voice).performClick();
        assertTrue(sp().getBooleanData("isHaveVoice"));
        assertArrayEquals(new int[]{0, 0, 0, 0}, JPushInterface.getSilenceTime());
        assertEquals(1, rong.getNotificationQuietSpanMinutes());
        remind.findViewById(R.id.tgb_flasher).performClick();
        // Builder 1's defaults are a bit mask: DEFAULT_SOUND stays set while the flasher switch
        // adds and then removes DEFAULT_LIGHTS.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
        remind.findViewById(R.id.tgb_flasher).performClick();
        assertEquals(Notification.DEFAULT_SOUND, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
        remind.findViewById(R.id.tgb_avoid_disturb).performClick();
        // Do-not-disturb silences 23:00 to 08:00, which is 9 hours, so RongIM's span is 9 * 60 =
        // 540 minutes.
        assertArrayEquals(new int[]{23, 0, 8, 0}, JPushInterface.getSilenceTime());
        assertEquals(9 * 60, rong.getNotificationQuietSpanMinutes());
        remind.findViewById(R.id.tgb_notificationBar).performClick();
        assertFalse(sp().getBooleanData("isShowNotificationBar", true));

        remind.findViewById(R.id.tgb_vibrate).performClick();
        // Running Application.onCreate again checks that the saved vibrate setting is rebuilt into
        // builder 1 at startup; the last two assertions show the quiet hours survive this.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
        remind.findViewById(R.id.tgb_vibrate).performClick();
        assertEquals(Notification.DEFAULT_SOUND, JPushInterface.getPushNotificationBuilder(1).notificationDefaults);
        assertArrayEquals(new int[]{23, 0, 8, 0}, JPushInterface.getSilenceTime());
        assertEquals(9 * 60, rong.getNotificationQuietSpanMinutes());
    }
}
