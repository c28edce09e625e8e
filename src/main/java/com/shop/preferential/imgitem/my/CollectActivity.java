/*
 * Shows the signed-in user's collected shops in a pull-to-refresh list that pages through a
 * collection-list endpoint. Pulling down resets page to 1, empties nearBeans and reloads. Pulling
 * up raises page and appends. Both build a POST body with uid and page and pass it to getData.
 * getData turns each returned record into a NearBean, appends it to nearBeans, hands that list to
 * the adapter, and ends the refresh state and progress dialog once a response arrives. Tapping a
 * row opens ShopDetailActivity with that shop's id.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.HomeNearSearchAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.NearBean;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.utils.JsonHelpers;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * 显示列表请求状态数据
     */
    @ViewInject(R.id.lv_shop_collect)
    private PullToRefreshListView ptrListView;
    private HomeNearSearchAdapter adapter;
    /**
     * Backing list for the adapter and for onItemClick. onPullDownToRefresh empties it and getData
     * appends to it, so tapped positions index into whatever has been loaded so far.
     */
    private List<NearBean> nearBeans;
    /**
     * Page number sent with each request. It is reset to 1 on pull-down and incremented before
     * each pull-up request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);
        initActionBar("收藏", R.mipmap.btn_goback, "", this);

        // Must run before init, because init at once calls onPullDownToRefresh, which reads the
        // user id through activity.
        activity = this;
        init();
    }

    private void init() {
        // BOTH turns on pull-down refresh and pull-up loading, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        nearBeans = new ArrayList<>();
        adapter = new HomeNearSearchAdapter(this);
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(this);
        ptrListView.setOnRefreshListener(this);

        // Starts the first load directly, through the same path a pull-down uses, so page starts
        // at 1 and the list starts empty.
        onPullDownToRefresh(ptrListView);
    }

    /**
     * 获取网络请求数据并结束刷新状态
     */
    private void getData(RequestParams params) {
        showProgressDialog("正在加载数据");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/Api/index/collection_list",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseString = responseInfo.result;
                        Log.i("---shoplist-----", responseString);
                        try {
                            // Only code "200" is parsed. Any other code shows the no-data toast
                            // and leaves the loaded items in place.
                            String code = JsonHelpers.getStateCode(responseInfo.result, "code");
                            if ("200".equals(code)) {
                                // If data is not a JSON array, the JSONException handler below
                                // shows the parse-failure toast instead.
                                JSONArray sArray = new JSONArray(JsonHelpers.getStateCode(responseInfo.result, "data"));
                                for (int i = 0; i < sArray.length(); i++) {
                                    JSONObject sObject = sArray.getJSONObject(i);
                                    NearBean nearBean = new NearBean();
                                    nearBean.setId(sObject.optString("id"));
                                    nearBean.setName(sObject.optString("name"));
                                    nearBean.setImage(sObject.optString("simg"));
                                    nearBean.setSurprised(sObject.optString("ads"));
                                    // tags is a comma-separated list. For example, "1,3" splits
                                    // into ["1","3"], so only hui1 and hui3 become true. An empty
                                    // tags string splits into one empty item, which matches no
                                    // flag.
                                    String tag[] = sObject.optString("tags").split(",");
                                    List<String> list = new ArrayList<>();
                                    for (int j = 0; j < tag.length; j++) {
                                        list.add(tag[j]);
                                    }
                                    if (list.contains("1")) {
                                        nearBean.setHui1(true);
                                    }
                                    if (list.contains("2")) {
                                        nearBean.setHui2(true);
                                    }
                                    if (list.contains("3")) {
                                        nearBean.setHui3(true);
                                    }
                                    if (list.contains("4")) {
                                        nearBean.setHui4(true);
                                    }
                                    if (list.contains("5")) {
                                        nearBean.setHui5(true);
                                    }
                                    if (list.contains("6")) {
                                        nearBean.setHui6(true);
                                    }
                                    // Appends after the existing items. A pull-up page therefore
                                    // adds to the rows already shown, while a pull-down starts
                                    // from the list emptied in onPullDownToRefresh.
                                    nearBeans.add(nearBean);
                                    adapter.setDataToAdapter(nearBeans);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.showToast(CollectActivity.this, "暂无数据");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(CollectActivity.this, "解析失败");
                        }
                        // Runs after both a parsed response and a parse failure, so the pull
                        // indicator and the dialog are dismissed either way.
                        ptrListView.onRefreshComplete();
                        cancelProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure shows the same no-data toast as a non-200 code and
                        // keeps the current items.
                        ToastUtil.showToast(activity, "暂无数据");
                        ptrListView.onRefreshComplete();
                        cancelProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Emptied before the request so that the response replaces the earlier results instead of
        // extending them.
        nearBeans.clear();
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("uid", SharedPreferencesUtils.getInstance(activity).getData("userId"));
        LogUtils.i("-----uid------" + SharedPreferencesUtils.getInstance(activity).getData("userId"));
        params2.addBodyParameter("page", page + "");
        getData(params2);
    }

    /**
     * 上拉
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before sending: after the initial load page is 1, so the first pull-up asks for
        // page 2, and a later pull-down resets it.
        page++;
        RequestParams params2 = new RequestParams();
        params2.addBodyParameter("uid", SharedPreferencesUtils.getInstance(activity).getData("userId"));
        params2.addBodyParameter("page", page + "");
        getData(params2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = new Bundle();
        // Subtracts one for the header row that the pull-to-refresh list places ahead of the data,
        // so position 1 maps to nearBeans index 0.
        b.putString("id", nearBeans.get(position - 1).getId());
        Intent in = new Intent(CollectActivity.this, ShopDetailActivity.class);
        in.putExtras(b);
        startActivity(in);
    }
}
