// Stand-in for the Umeng social share SDK, old API (not served by any registry): keeps the content to share and reports each share as done.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    public BaseShareContent getShareMedia() {
        return shareMedia;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Every share here is reported done with code 200 without reaching any platform; the Umeng SDK
     * posts to the chosen platform first.
     */
    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart();
            listener.onComplete(platform, 200, entity);
        });
    }
}
