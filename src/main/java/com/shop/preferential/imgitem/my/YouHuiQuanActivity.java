/*
 * Lists the user's coupons page by page, with pull-to-refresh and load-more. onCreate binds the
 * views, sets up the adapter and refresh layout, then loads page 1. getYouhuiList waits about one
 * second, then posts the stored userId and page number through xUtils. A 200 reply becomes a list
 * of JSON objects, which refreshList either appends or uses to replace the shown items. Pulling
 * down restarts at page 1 and replaces; loading more moves to the next page and appends, and
 * replies end both the refresh and load-more states.
 */
package com.shop.preferential.imgitem.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.YouHuiQuanListAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbJsonUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiQuanActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refresh_ll_layout)
    private BGARefreshLayout refresh_ll_layout;
    @ViewInject(R.id.lv_youhuiquanlist)
    private ListView lv_youhuiquanlist;

    private YouHuiQuanListAdapter adapter;

    /**
     * Handed to the adapter at construction; later changes go through adapter.clearItems and
     * addNewsItem.
     */
    private List<JSONObject> youhuiquanList = new ArrayList<>();

    /**
     * Number of the last page requested, starting at 1; load-more raises it before requesting.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_quan);
        activity = this;
        ViewUtils.inject(this);

        initActionBar("联盟优惠券", R.mipmap.btn_goback, "", this);

        initsViews();
        // The first load appends, which has the same effect as replacing because the list starts
        // empty.
        getYouhuiList(page, true);
    }

    private void initsViews() {
        adapter = new YouHuiQuanListAdapter(this, youhuiquanList);
        lv_youhuiquanlist.setAdapter(adapter);

        initsRefreshLayout();
    }

    private void initsRefreshLayout() {
        refresh_ll_layout.setDelegate(this);
        refresh_ll_layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
    }

    /**
     * The page and isGetMoreAction parameters shadow the field: true appends the results and false
     * replaces what is shown.
     */
    private void getYouhuiList(final int page, final boolean isGetMoreAction) {
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在优惠券列表....");
            // The Handler is tied to the calling thread's looper, and sendEmptyMessageDelayed
            // below runs this body after about one second; the message itself is ignored.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    RequestParams params = new RequestParams();
                    // Falls back to user id 1 when none is stored.
                    String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1");
                    params.addBodyParameter("id", userId);
                    params.addBodyParameter("page", String.valueOf(page));
                    HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/coupons", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;
                            Log.e("---responseString---", response);
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String message = responseJson.getString("message");
                                // Only code 200 changes the list; other codes still end the
                                // refresh states and show the server message.
                                if (responseJson.getString("code").equals("200")) {
                                    JSONArray data = responseJson.getJSONArray("data");
                                    List<JSONObject> items = AbJsonUtil.jSONArrayToList(data);
                                    refreshList(items, isGetMoreAction);
                                }
                                // Both end calls are made whichever action started, so one block
                                // closes both a pull-to-refresh and a load-more.
                                refresh_ll_layout.endRefreshing();
                                refresh_ll_layout.endLoadingMore();
                                ToastUtil.showToast(activity, message);
                                cancelProgressDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            refresh_ll_layout.endRefreshing();
                            refresh_ll_layout.endLoadingMore();
                            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
                            cancelProgressDialog();
                        }
                    });
                }
            }.sendEmptyMessageDelayed(1, 1000);
        } else {
            // When offline no dialog was shown, so only the refresh states are ended.
            refresh_ll_layout.endRefreshing();
            refresh_ll_layout.endLoadingMore();
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    /**
     * Example: a refresh returning 10 coupons clears the list and shows 10; a following load-more
     * returning 10 more shows 20.
     */
    private void refreshList(List<JSONObject> items, boolean isGetMoreAction) {
        if (!isGetMoreAction) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        adapter.addNewsItem(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left bar icon, set up by initActionBar with this activity as listener, closes
            // the screen.
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // a refresh starts over at the first page, so later loads continue from there
        page = 1;
        getYouhuiList(page, false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Pre-increment, so the first load-more after the first page asks for page 2.
        getYouhuiList(++page, true);
        return false;
    }
}
