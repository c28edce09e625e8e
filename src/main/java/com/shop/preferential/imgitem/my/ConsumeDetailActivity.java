/*
 * Lists the signed-in user's spending entries for one period, chosen by the "type" extra that
 * ConsumeActivity sends. initView sets the headings for that type, starts the first load, sets up
 * the refresh layout and attaches the adapter. getCosumeList posts user id, page and type to a
 * spend-info endpoint one second later. refreshList then either replaces the adapter's items or
 * appends to them, depending on whether the call came from a pull-up. A pull-down resets page to 1
 * and a pull-up advances it.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.DetailMessageAdapter;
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

/**
 * 消费记录详情
 */
public class ConsumeDetailActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * 自定义的可以下拉刷新的布局
     */
    @ViewInject(R.id.refresh_ll_layout)
    private BGARefreshLayout refresh_ll_layout;

    /**
     * 标题
     */
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.bill)
    private TextView bill;

    /**
     * 详情列表
     */
    @ViewInject(R.id.lv_consume)
    private ListView listView;

    private List<JSONObject> consumeList = new ArrayList<>();

    private DetailMessageAdapter detailMessageAdapter;
    /**
     * Shared page counter. Pull-down resets it to 1 and pull-up pre-increments it, so the first
     * pull-up after the initial load asks for page 2.
     */
    private int page = 1;

    /**
     * Period code from the launching intent. Both refresh callbacks reuse it, so every page is
     * requested for the same period.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_detail);
        ViewUtils.inject(this);
        initActionBar("消费记录", R.mipmap.btn_goback, "", this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Expects the extras to carry the "type" key that ConsumeActivity puts there.
        type = intent.getExtras().getString("type");

        // Only the four known codes set the headings and start a load. Any other value leaves the
        // headings as they are and loads nothing until the user pulls.
        switch (type) {
            case ConsumeActivity.TODAY:
                title.setText("当日");
                bill.setText("日账单");
                initData(type);
                break;
            case ConsumeActivity.WEEK:
                title.setText("本周");
                bill.setText("周账单");
                initData(type);
                break;
            case ConsumeActivity.MONTH:
                title.setText("本月");
                bill.setText("月账单");
                initData(type);
                break;
            case ConsumeActivity.ALL:
                title.setText("全部");
                bill.setText("所有账单");
                initData(type);
                break;
        }
        initsRefreshLayout();
        // The first load started above runs after a delay and asynchronously, so the adapter
        // created here already exists when refreshList runs.
        if (detailMessageAdapter == null) {
            detailMessageAdapter = new DetailMessageAdapter(this, consumeList);
        }
        listView.setAdapter(detailMessageAdapter);
    }

    private void initData(String type) {
        getCosumeList(type, page, false);
    }

    /**
     * 自定义刷新布局
     */
    private void initsRefreshLayout() {
        refresh_ll_layout.setDelegate(this);
        // The true flag turns on the pull-up load-more footer that leads to
        // onBGARefreshLayoutBeginLoadingMore.
        refresh_ll_layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
    }

    /**
     * 获取服务器上的消费列表信息，延迟一秒后发出请求
     *
     * @param type             账单类型
     * @param page             页面
     * @param isGetMoreAction  是否是上拉加载更多
     */
    private void getCosumeList(final String type, int page, final boolean isGetMoreAction) {
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在消费列表....");
            // The request is built in a Handler message sent with a one-second delay, so it runs
            // on the thread that called getCosumeList, and the dialog shows for at least that
            // second.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    RequestParams params = new RequestParams();
                    String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1");
                    params.addBodyParameter("id", userId);
                    // page here is the method's parameter, which hides the field, so the value
                    // sent is the one the caller passed.
                    params.addBodyParameter("page", String.valueOf(page));
                    params.addBodyParameter("type", String.valueOf(type));
                    HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/spendinfo", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String responseString = responseInfo.result;
                            Log.e("---responseString---", responseString);
                            JSONObject responseJson = null;

                            try {
                                responseJson = new JSONObject(responseString);
                                String message = responseJson.getString("message");
                                String code = responseJson.getString("code");
                                // Only code "200" changes the list. The indicators are ended and
                                // the server message is shown for any code.
                                if (code.equals("200")) {
                                    JSONArray data = responseJson.getJSONArray("data");
                                    List<JSONObject> items = AbJsonUtil.jSONArrayToList(data);
                                    refreshList(items, isGetMoreAction);
                                }
                                // Both end calls run whichever gesture started the load, so any
                                // active indicator is dismissed.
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
                            cancelProgressDialog();
                        }
                    });
                }
            }.sendEmptyMessageDelayed(1, 1000);


        } else {
            // Without connectivity the indicators are closed at once, so a pull gesture does not
            // keep spinning.
            refresh_ll_layout.endRefreshing();
            refresh_ll_layout.endLoadingMore();
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    /**
     * 更新列表数据
     *
     * @param items            更新数据源
     * @param isGetMoreAction  是否是更多
     */
    private void refreshList(List<JSONObject> items, boolean isGetMoreAction) {
        // A first load or a pull-down (isGetMoreAction false) clears the existing items first. A
        // pull-up keeps them and appends, so page 2's rows go below page 1's.
        if (!isGetMoreAction) {
            detailMessageAdapter.clearItems();
            detailMessageAdapter.notifyDataSetChanged();
        }

        detailMessageAdapter.addNewsItem(items);
        detailMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        getCosumeList(type, page, false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // ++page advances the field before the call, so the value passed and the one kept for the
        // next pull-up are the same new page.
        getCosumeList(type, ++page, true);
        return false;
    }
}
