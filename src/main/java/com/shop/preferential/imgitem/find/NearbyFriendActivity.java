/*
 * Lists users near the current one by posting the saved user id and coordinates to the server,
 * then appending the returned data to the list behind the adapter. After each load, and whenever
 * the activity restarts, it sums the private-chat unread counts of all listed users. It posts that
 * total on EventBus under UPDATE_NEARFIEND_UNREAD.
 */
package com.shop.preferential.imgitem.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.shop.preferential.R;
import com.shop.preferential.adapter.NearbyFriendListAdapater;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.EventBusTypeCons;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbJsonUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter, which renders it, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<JSONObject> friends = new ArrayList<>();
    private NearbyFriendListAdapater adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_friend);
        initActionBar("附近的人", R.mipmap.btn_goback, "", this);
        adapter = new NearbyFriendListAdapater(this, friends);
        ((ListView) findViewById(R.id.lv_nearby_friend)).setAdapter(adapter);
        if (!AbWifiUtil.isConnectivity(this)) {
            ToastUtil.showToast(this, getString(R.string.network_connect_failed));
            // Without connectivity, the list stays empty and no request is sent.
            return;
        }
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", sp.getData("userId"));
        params.addBodyParameter("latitude", sp.getData("Latitude"));
        params.addBodyParameter("longitude", sp.getData("Longitude"));
        showProgressDialog();
        HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/nearuser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                cancelProgressDialog();
                try {
                    JSONObject root = new JSONObject(responseInfo.result);
                    // Only a code of "200" counts as success; any other code shows the server's
                    // message. Malformed JSON is only printed and leaves the list unchanged.
                    if ("200".equals(root.getString("code"))) {
                        // Appends the results rather than replacing the list.
                        friends.addAll(AbJsonUtil.jSONArrayToList(root.getJSONArray("data")));
                        adapter.notifyDataSetChanged();
                        // Sums the counts only after the new users are in the list.
                        postUnread();
                    } else {
                        ToastUtil.showToast(activity, root.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                cancelProgressDialog();
                ToastUtil.showToast(activity, msg);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the rows and re-posts the unread total each time the activity returns to the
        // foreground.
        adapter.notifyDataSetChanged();
        postUnread();
    }

    private void postUnread() {
        int unread = 0;
        for (JSONObject friend : friends) {
            // Each user adds the unread count of the private conversation keyed by its id field,
            // or by an empty id when that field is absent; counts of 2, 0 and 3 post 5.
            unread += RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, friend.optString("id"));
        }
        EventBusMsgBean bean = new EventBusMsgBean(EventBusTypeCons.UPDATE_NEARFIEND_UNREAD);
        bean.setObj(unread);
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
