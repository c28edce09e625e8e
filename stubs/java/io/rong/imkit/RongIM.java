// Stand-in for the RongCloud IM SDK (not served by any registry): the kit entry that keeps the app's provider and listeners.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * The provider is kept, but nothing here ever asks it for a user; the RongCloud kit calls it
     * to show names and portraits.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }
}
