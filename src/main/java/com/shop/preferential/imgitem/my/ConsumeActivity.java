/*
 * Shows the signed-in user's spending totals for today, this week, this month and overall, fetched
 * once from a spend-list endpoint when the screen opens. getData posts the user id and stores the
 * four values from the response's data object in day_, week_, month_ and total_. setDataToView
 * then copies them into the matching text views. Tapping one of the four areas opens
 * ConsumeDetailActivity with a type string that names that period.
 */
package com.shop.preferential.imgitem.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class ConsumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 全部、日、周、月的点击区域
     */
    @ViewInject(R.id.all)
    private LinearLayout all;
    @ViewInject(R.id.day)
    private LinearLayout day;
    @ViewInject(R.id.week)
    private LinearLayout week;
    @ViewInject(R.id.month)
    private LinearLayout month;

    /**
     * 显示数据
     */
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;

    /**
     * Type codes sent as the "type" extra. ConsumeDetailActivity switches on these same constants
     * and passes the value on as its request's type parameter.
     */
    public static final String TODAY = "1";
    public static final String WEEK = "2";
    public static final String MONTH = "3";
    public static final String ALL = "4";

    /**
     * The four fields hold the latest server values as strings. They stay empty until a successful
     * response, and only setDataToView puts them on screen.
     */
    private String day_ = "";

    private String week_ = "";

    private String total_ = "";

    private String month_ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        ViewUtils.inject(this);
        initActionBar("消费记录", R.mipmap.btn_goback, "", this);
        // The four areas and the back button all go to onClick, which tells them apart by view id.
        day.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        all.setOnClickListener(this);
        getData();
    }

    /**
     * 获取网络请求中数据
     */
    private void getData() {
        // With no connectivity no request is made and only a toast is shown, so the totals stay
        // blank.
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在加载消费记录....");
            RequestParams params = new RequestParams();
            // Uses "1" as the user id when none has been stored.
            String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1");
            params.addBodyParameter("id", userId);
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/spendlist", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result;
                    Log.e("---responseString---", responseString);
                    JSONObject responseJson = null;
                    try {
                        responseJson = new JSONObject(responseString);
                        // message is read before the code is checked, so the server's message is
                        // shown as a toast for a success and for any other code alike.
                        String message = responseJson.getString("message");
                        String code = responseJson.getString("code");
                        // Only code "200" updates the totals; other codes leave the earlier values
                        // on screen.
                        if (code.equals("200")) {
                            JSONObject data = responseJson.getJSONObject("data");
                            day_ = data.getString("day");
                            week_ = data.getString("week");
                            total_ = data.getString("total");
                            month_ = data.getString("month");
                            setDataToView();
                        }
                        ToastUtil.showToast(activity, message);
                        cancelProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request only closes the dialog and leaves the totals unchanged.
                    cancelProgressDialog();
                }
            });

        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    /**
     * 设置数据到界面
     */
    private void setDataToView() {
        tv_day.setText(day_);
        tv_week.setText(week_);
        tv_month.setText(month_);
        tv_all.setText(total_);
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is built on each click and only the tapped area's type is put in it. For
        // example, tapping the week area sends type "2".
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.day:
                data.putString("type", TODAY);
                startActivity(ConsumeDetailActivity.class, data);
                break;
            case R.id.week:
                data.putString("type", WEEK);
                startActivity(ConsumeDetailActivity.class, data);
                break;
            case R.id.month:
                data.putString("type", MONTH);
                startActivity(ConsumeDetailActivity.class, data);

                break;
            case R.id.all:
                data.putString("type", ALL);
                startActivity(ConsumeDetailActivity.class, data);
                break;
        }
    }
}
