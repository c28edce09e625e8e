/*
 * Opens a one-to-one chat whose partner is given by query parameters on the launching intent's
 * data URI, and tells RongIM the names and avatars of both people in it. initData reads the
 * partner's id, title and avatar from the URI, and the signed-in user's id, name and avatar from
 * shared preferences. It then registers this activity as RongIM's user-info provider, and
 * getUserInfo answers later lookups from those six fields.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 用户信息提供 getUserInfo
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener, RongIM.UserInfoProvider {

    private String fUsername, fUserId, fSimg, myUsername, myUserId, mySimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // This placeholder title stays only when the URI has no title parameter, because initData
        // replaces it otherwise.
        initActionBar("用户名", R.mipmap.btn_goback, "", this);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no data URI nothing is read and no provider is registered, so all six fields
            // stay null.
            if (intent.getData() != null) {
                /**
                 * 接收参数到本地变量
                 */
                fUserId = intent.getData().getQueryParameter("targetId");
                fUsername = intent.getData().getQueryParameter("title");
                fSimg = intent.getData().getQueryParameter("simg");
                Log.e("ChatActivity-friendid", fUserId);
                /**
                 * 判断好友名称是否存在，存在则赋值
                 */
                if (fUsername != null) {
                    initActionBar(fUsername, R.mipmap.btn_goback, "", this);
                }
                /**
                 * 获取本地的用户信息用于头像获取
                 */
                myUsername = SharedPreferencesUtils.getInstance(ChatActivity.this).getData("username");
                // The signed-in user's values are loaded here so that getUserInfo can resolve the
                // current user's own id as well as the partner's.
                myUserId = SharedPreferencesUtils.getInstance(ChatActivity.this).getData("userId");
                mySimg = SharedPreferencesUtils.getInstance(ChatActivity.this).getData("iconImgUrl");

                /**
                 * 用户信息提供者，用于聊天环境
                 */
                RongIM.setUserInfoProvider(this, true);
            }
        }
    }

    private void setUserInfoProvider() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Checks the partner id first, then the own id, and returns null for any other id; a null
     * avatar string gives a null Uri. For example, with targetId=42 and stored userId 7, "42"
     * returns the URI title and simg, "7" returns the stored username and iconImgUrl, and "9"
     * returns null.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        Log.e("ChatActivity-getUserInfo", userId);
        return userId.equals(this.fUserId) ? new UserInfo(userId, fUsername, fSimg == null ? null : Uri.parse(fSimg))
                : (userId.equals(this.myUserId) ? new UserInfo(userId, myUsername, mySimg == null ? null : Uri.parse(mySimg)) : null);
    }
}
