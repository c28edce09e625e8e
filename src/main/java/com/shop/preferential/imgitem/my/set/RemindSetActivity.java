/*
 * Shows five notification toggles and keeps each in step with a boolean in preferences. initView
 * loads the saved values, with the notification bar defaulting on and the rest off. Each click
 * flips the stored value by reading it back, not by reading the button. Some toggles also apply
 * the setting to the JPush and RongIM SDKs at once: flash rebuilds the JPush notification builder,
 * voice and do-not-disturb set silence and quiet hours, and vibrate calls
 * setJpushNotificationStyle. The saved flag and the button's own checked state flip separately, so
 * they match only because initView synced them first.
 */
package com.shop.preferential.imgitem.my.set;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.utils.SharedPreferencesUtils;

import io.rong.imlib.RongIMClient;

/**
 * 功能：提醒设置
 */

public class RemindSetActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tgb_notificationBar)
    private ToggleButton tgb_notificationBar;
    @ViewInject(R.id.tgb_flasher)
    private ToggleButton tgb_flasher;
    @ViewInject(R.id.tgb_voice)
    private ToggleButton tgb_voice;
    @ViewInject(R.id.tgb_vibrate)
    private ToggleButton tgb_vibrate;
    @ViewInject(R.id.tgb_avoid_disturb)
    private ToggleButton tgb_avoid_disturb;

    /**
     * Set in initView before any listener can fire; every click handler reads and writes through
     * it.
     */
    private SharedPreferencesUtils sp;//记录是否打开了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_set);
        initActionBar("提醒消息设置", R.mipmap.btn_goback, "", this);
        // Injection has to come before initView, which uses the injected toggles.
        ViewUtils.inject(this);
        initView();
        tgb_notificationBar.setOnClickListener(this);
    }

    private void initView() {
        sp = SharedPreferencesUtils.getInstance(this);
        tgb_notificationBar.setOnClickListener(this);
        tgb_flasher.setOnClickListener(this);
        tgb_voice.setOnClickListener(this);
        tgb_vibrate.setOnClickListener(this);
        tgb_avoid_disturb.setOnClickListener(this);

        // Default true here must match the default read in onClick, or the first click would flip
        // from a different starting value.
        if (sp.getBooleanData("isShowNotificationBar", true)) {
            tgb_notificationBar.setChecked(true);
        } else {
            tgb_notificationBar.setChecked(false);
        }
        if (sp.getBooleanData("isShowFlasher", false)) {
            tgb_flasher.setChecked(true);
        } else {
            tgb_flasher.setChecked(false);
        }
        if (sp.getBooleanData("isHaveVoice", false)) {
            tgb_voice.setChecked(true);
        } else {
            tgb_voice.setChecked(false);
        }
        if (sp.getBooleanData("isVabrate", false)) {
            tgb_vibrate.setChecked(true);
        } else {
            tgb_vibrate.setChecked(false);
        }
        if (sp.getBooleanData("isAvoidDisturb", false)) {
            tgb_avoid_disturb.setChecked(true);
        } else {
            tgb_avoid_disturb.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tgb_notificationBar:
                if (sp.getBooleanData("isShowNotificationBar", true)) {
                    sp.saveBooleanData("isShowNotificationBar", false);
                } else {
                    sp.saveBooleanData("isShowNotificationBar", true);
                }
                break;
            case R.id.tgb_flasher:
                //闪光灯
                BasicPushNotificationBuilder noBuilder = new BasicPushNotificationBuilder(BaseApplication.getContext());
                if (sp.getBooleanData("isShowFlasher", false)) {
                    if (sp.getBooleanData("isHaveVoice", false)) {
                        noBuilder.notificationDefaults |= Notification.DEFAULT_SOUND;
                    }
                    if (sp.getBooleanData("isVabrate", false)) {
                        noBuilder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
                    }
                    sp.saveBooleanData("isShowFlasher", false);
                } else {
                    if (sp.getBooleanData("isHaveVoice", false)) {
                        noBuilder.notificationDefaults |= Notification.DEFAULT_SOUND;
                    }
                    if (sp.getBooleanData("isVabrate", false)) {
                        noBuilder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
                    }
                    noBuilder.notificationDefaults |= Notification.DEFAULT_LIGHTS;
                    sp.saveBooleanData("isShowFlasher", true);
                }
                // Registered under builder id 1, replacing whatever builder was set there before.
                JPushInterface.setPushNotificationBuilder(1, noBuilder);
                break;
            case R.id.tgb_voice:
                if (sp.getBooleanData("isHaveVoice", false)) {
                    sp.saveBooleanData("isHaveVoice", false);
                    // Voice off means JPush silence from 00:00 to 23:59 and RongIM quiet hours
                    // from midnight for 23 * 60 + 59 = 1439 minutes.
                    JPushInterface.setSilenceTime(this, 0, 0, 23, 59);
                    RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 23 * 60 + 59, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                } else {
                    sp.saveBooleanData("isHaveVoice", true);
                    // Voice on clears the JPush silence window (0:00 to 0:00) and cuts RongIM
                    // quiet hours to one minute from midnight.
                    JPushInterface.setSilenceTime(this, 0, 0, 0, 0);
                    RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
                break;
            case R.id.tgb_vibrate:
                if (sp.getBooleanData("isVabrate", false)) {
                    sp.saveBooleanData("isVabrate", false);
                } else {
                    sp.saveBooleanData("isVabrate", true);
                }
                ((BaseApplication) getApplication()).setJpushNotificationStyle();
                break;
            case R.id.tgb_avoid_disturb:
                if (sp.getBooleanData("isAvoidDisturb", false)) {
                    sp.saveBooleanData("isAvoidDisturb", false);
                    // Turning do-not-disturb off writes the same SDK values as turning voice on,
                    // so whichever of these toggles was clicked last decides the silence window.
                    JPushInterface.setSilenceTime(this, 0, 0, 0, 0);
                    RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                } else {
                    sp.saveBooleanData("isAvoidDisturb", true);
                    // 23:00 to 08:00 spans 9 * 60 = 540 minutes, so both SDKs get the same night
                    // window.
                    JPushInterface.setSilenceTime(this, 23, 0, 8, 0);
                    RongIMClient.getInstance().setNotificationQuietHours("23:00:00", 9 * 60, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
                break;
        }
    }
}
