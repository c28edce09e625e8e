// Stand-in for the JPush SDK (not served by any registry): keeps what the app sets, answers its callbacks and posts local notifications.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String CHANNEL = "jpush";
    private static String registrationId;
    private static String alias;
    private static Set<String> tags;
    private static int[] silenceTime;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static final List<JPushLocalNotification> localNotifications = new ArrayList<>();

    /**
     * Makes a random id at once, whereas the JPush SDK gets the registration ID from its server
     * and can return an empty one until then.
     */
    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    /**
     * Does nothing here; in JPush, onResume and onPause report usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        answer(callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        answer(callback);
    }

    /**
     * Always answers with code 0, meaning success, on the main looper; JPush answers after
     * contacting its server and can report error codes.
     */
    private static void answer(final TagAliasCallback callback) {
        final String a = alias;
        final Set<String> t = tags;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, a, t));
        }
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static BasicPushNotificationBuilder getPushNotificationBuilder(int id) {
        return builders.get(id);
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static int[] getSilenceTime() {
        return silenceTime;
    }

    /**
     * Posts the notification at once, whereas JPush shows a local notification at its set
     * broadcast time.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.add(notification);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(notification.getContent()).setAutoCancel(true);
        nm.notify(CHANNEL, localNotifications.size(), b.build());
    }

    public static List<JPushLocalNotification> getLocalNotifications() {
        return localNotifications;
    }
}
