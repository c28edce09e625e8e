// Stand-in for the RongCloud IM SDK (not served by any registry): the push message type the app's listener takes.
package io.rong.notification;

public class PushNotificationMessage {
}
