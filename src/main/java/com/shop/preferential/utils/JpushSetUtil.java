/*
 * Registers the device with JPush, using the device ID from TelephonyManager as alias or tag so
 * pushes can target this handset. setAlias and setTag read and check that ID, then post a message
 * to mHandler, which calls JPushInterface with one of the two callbacks. On success a callback
 * stores the ID in BaseApplication. On code 6002 it re-posts the same message after 60 seconds if
 * a connection is up, so the cycle repeats until another code comes back or no connection is
 * found.
 */
package com.shop.preferential.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.navisdk.util.common.StringUtils;
import com.shop.preferential.bases.BaseApplication;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushSetUtil {

    private static final String TAG = "JpushSetUtil";
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private static JpushSetUtil jpushSetUtil;

    /**
     * Created lazily on first call; that first caller's thread also becomes the thread mHandler
     * runs on.
     */
    public static JpushSetUtil getInstance() {
        if (jpushSetUtil == null) {
            jpushSetUtil = new JpushSetUtil();
        }
        return jpushSetUtil;
    }

    public void setTag() {
        String tag = getImei(BaseApplication.getContext());
        if (TextUtils.isEmpty(tag)) {
            Log.e(TAG, "Tag is empty!");
            return;
        }
        // Pieces are checked in order, and the first invalid one stops the method, so no tags are
        // sent at all. For "abc,12" the set becomes {"abc", "12"}; a plain numeric ID gives one
        // tag.
        String[] sArray = tag.split(",");
        // LinkedHashSet drops duplicate pieces while keeping their order.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!isValidTagAndAlias(sTagItme)) {
                Log.e(TAG, "Tag is valid!");
                return;
            }
            tagSet.add(sTagItme);
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    public void setAlias() {
        String alias = getImei(BaseApplication.getContext());
        Log.i("-JpushSetUtil-alias", alias);
        if (TextUtils.isEmpty(alias)) {
            Log.e(TAG, "Alias is empty!");
            return;
        }
        if (!isValidTagAndAlias(alias)) {
            Log.e(TAG, "Alias is valid!");
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    //设置别名后，回调函数
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    // A success with an empty alias leaves the stored id unchanged.
                    if (!StringUtils.isEmpty(alias))
                        BaseApplication.setJpushid(alias);
                    logs = "Set alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (AbWifiUtil.isConnectivity(BaseApplication.getContext())) {
                        // The retry re-posts the same alias, so it goes through the handler and
                        // the full JPushInterface call again.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
    //设置标签后，回调函数
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag  success";
                    // Stores the device ID rather than a tag value, since setTag builds the tags
                    // from that ID.
                    if (tags.size()>0){
                        BaseApplication.setJpushid(getImei(BaseApplication.getContext()));
                    }
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (AbWifiUtil.isConnectivity(BaseApplication.getContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    //接受消息机制

    private final Handler mHandler = new Handler() {
        // The handler is built without a Looper argument, so it runs on the thread that created
        // this object, and that thread must have a Looper. Routing calls through it lets the
        // 60-second retries be scheduled with sendMessageDelayed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(BaseApplication.getContext(), (String) msg.obj, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // The cast holds because only MSG_SET_TAGS messages carry a Set<String> in
                    // obj.
                    JPushInterface.setTags(BaseApplication.getContext(), (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    public String getImei(Context context) {
        String imei = "";
        // Any exception from the lookup, such as a SecurityException without phone-state
        // permission, is swallowed and the empty result is returned.
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
        }
        // Devices without telephony return null; Log rejects a null message
        if (imei == null) {
            imei = "";
        }
        Log.e("JpushSetUtil.getImei", imei);
        return imei;
    }

    private void setStyleBasic() {

    }

    private boolean isValidTagAndAlias(String s) {
        // Accepts only Chinese characters from 一 to 龥, digits, ASCII letters, underscore and
        // hyphen. The empty string would match, but both callers reject it first.
        Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public void setStyleCustom() {

    }
}
