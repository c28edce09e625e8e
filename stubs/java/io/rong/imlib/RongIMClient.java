// Stand-in for the RongCloud IM SDK (not served by any registry): the client: connect, unread counts, quiet hours, and receive() standing for the service delivering a message to the listener and, as a broadcast, to the app's receivers.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {
    public static final String ACTION_RECEIVE_MESSAGE = "io.rong.imlib.action.RECEIVE_MESSAGE";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context context;
    private static OnReceiveMessageListener receiveMessageListener;
    private static OnReceivePushMessageListener receivePushMessageListener;
    private final Map<String, Integer> unread = new HashMap<>();
    private int quietSpanMinutes;

    public enum ErrorCode {}

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Any non-empty token succeeds and is itself passed back as the user id, with no server check;
     * RongCloud's client checks the token with its server and returns the real user id.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(token);
            }
        });
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    public static void receive(final Message message) {
        String key = message.getConversationType() + "/" + message.getTargetId();
        synchronized (INSTANCE) {
            Integer n = INSTANCE.unread.get(key);
            INSTANCE.unread.put(key, n == null ? 1 : n + 1);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(message, 0);
            }
            if (context != null) {
                context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra("message", message));
            }
        });
    }

    public synchronized int getUnreadCount(io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
        Integer n = unread.get(type + "/" + targetId);
        return n == null ? 0 : n;
    }

    /**
     * The start time is ignored, and success always follows; RongCloud's client sends both values
     * to its server.
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, final OperationCallback callback) {
        quietSpanMinutes = spanMinutes;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public int getNotificationQuietSpanMinutes() {
        return quietSpanMinutes;
    }
}
