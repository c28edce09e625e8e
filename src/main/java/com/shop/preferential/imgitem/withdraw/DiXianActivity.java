/*
 * Submits an amount and a trade password against a shop that is chosen by scanning. Tapping iv_sao
 * starts SaoYiSaoActivity for a result, and the returned url is fetched after a one-second delay.
 * The response's data object sets shopid and fills the shop name and account views. The ensure
 * button then checks that shopid, the amount and the password are all present before posting them
 * with the stored userId. shopid is the only state the scan path and the submit path share, so a
 * scan must succeed before any submit is sent. Each network step checks connectivity first, shows
 * a progress dialog and cancels it when the server replies or the HTTP call fails.
 */
package com.shop.preferential.imgitem.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.SaoYiSaoActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抵现页面
 */

public class DiXianActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate, so nothing may touch
     * them earlier.
     */
    @ViewInject(R.id.btn_ensure)
    private Button btn_ensure;
    @ViewInject(R.id.et_dixian_shop_name)
    private EditText et_dixian_shop_name;
    @ViewInject(R.id.et_dixian_money_number)
    private EditText et_dixian_money_number;
    @ViewInject(R.id.tv_dixian_account_nunmber)
    private TextView tv_dixian_account_nunmber;
    @ViewInject(R.id.et_dixian_trade_psw)
    private EditText et_dixian_trade_psw;
    @ViewInject(R.id.iv_sao)
    ImageView iv_sao;
    /**
     * Set only by setShopData from a successful scan response; actionEnsure refuses to submit
     * while it is empty.
     */
    private String shopid;

    /**
     * Passed as the request code when starting the scan screen, and compared against resultCode in
     * onActivityResult, so a scan result is handled only when the scan screen returns this value
     * as its result code.
     */
    public static final int REQUEST_DIXIAN_SAOYISAO = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_di_xian);
        initActionBar("抵现", R.mipmap.btn_goback, "", this);
        // Must come after setContentView so the injected fields resolve against the inflated
        // layout, and before the listener calls below, which would otherwise hit null fields.
        ViewUtils.inject(this);
        iv_sao.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Leaves the screen without submitting anything.
                finish();
                break;
            case R.id.iv_sao:
                Intent intent = new Intent();
                // Tags the scan request with a type value that SaoYiSaoActivity can read; the
                // scanned url comes back through onActivityResult.
                intent.putExtra("type", "dianxian_saoyisao");
                intent.setClass(this, SaoYiSaoActivity.class);
                startActivityForResult(intent, REQUEST_DIXIAN_SAOYISAO);
                break;
            case R.id.btn_ensure:
                actionEnsure();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inputs in a fixed order (shop, then amount, then password) and reports only the
     * first one missing, so an empty form mentions the shop first. The amount is not checked as a
     * number; its raw text is sent as price.
     */
    private void actionEnsure() {
        String number = et_dixian_money_number.getText().toString();
        String password = et_dixian_trade_psw.getText().toString();

        if (StringUtils.isEmpty(shopid)){
            ToastUtil.showToast(this,"没有获取商家！");
        }else if(StringUtils.isEmpty(number)){
            ToastUtil.showToast(this,"您还没有输入金额！");
        }else if(StringUtils.isEmpty(password)){
            ToastUtil.showToast(this,"您还没有输入交易密码！");
        }else {
            actionCommit(number,password);
        }
    }

    /**
     * Posts id, shopid, price and pass. The server's message is shown whatever the code, and only
     * code 200 also closes the screen. When offline, nothing is sent and no dialog is opened.
     */
    private void actionCommit(String number,String password ) {
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在提交....");
            RequestParams params = new RequestParams();
            // Passes "1" as the default-value argument for the stored userId.
            String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1");
            params.addBodyParameter("id",userId);
            params.addBodyParameter("shopid",shopid);
            params.addBodyParameter("price",number);
            params.addBodyParameter("pass",password);
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/dixian",params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result;
                    Log.e("---responseString---",responseString);
                    try {
                        JSONObject responseJson = new JSONObject(responseString);
                        // getString throws JSONException when message or code is missing; the
                        // catch only prints the trace, so neither branch runs.
                        String message = responseJson.getString("message");
                        if (responseJson.getString("code").equals("200")){
                            ToastUtil.showToast(activity,message);
                            cancelProgressDialog();
                            finish();
                        }else{
                            ToastUtil.showToast(activity, message);
                            cancelProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    cancelProgressDialog();
                    ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
                }
            });
        }else{
            ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
        }
    }


    /**
     * Copies data.id into shopid and shows name in the shop field and id in the account field. A
     * missing id throws before anything changes, while a missing name leaves shopid already
     * updated and the views unchanged.
     */
    private void setShopData(JSONObject data) {
        try {
            shopid = data.getString("id");
            String shopname = data.getString("name");
            et_dixian_shop_name.setText(shopname);
            tv_dixian_account_nunmber.setText(shopid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also requires a non-empty url extra before any request is made.
        if (resultCode == REQUEST_DIXIAN_SAOYISAO){
            String url = data.getStringExtra("url");
            if (!StringUtils.isEmpty(url)) {
                getShopData(url);
            }
        }
    }

    /**
     * The scanned url is used as the whole request address and posted with no parameters.
     */
    private void getShopData(final String url) {
        if (AbWifiUtil.isConnectivity(this)) {
            showProgressDialog("正在加载扫码结果....");
            // 延迟一秒后再请求扫码结果
            Handler handler = new Handler() {
                // The request is sent from handleMessage, so it starts one second after
                // sendEmptyMessageDelayed below queues message 1; the message's contents are never
                // read.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    HttpConnectUtil.getInstance().postNoParams(url,new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String responseString = responseInfo.result;
                            Log.e("---responseString---", responseString);
                            try {
                                JSONObject responseJson = new JSONObject(responseString);
                                String message = responseJson.getString("message");
                                // On 200 the data object feeds setShopData. Any other code only
                                // shows the server message, so an earlier shopid stays in place.
                                if (responseJson.getString("code").equals("200")) {
                                    ToastUtil.showToast(activity, message);
                                    cancelProgressDialog();
                                    JSONObject data = responseJson.getJSONObject("data");
                                    setShopData(data);

                                } else {
                                    ToastUtil.showToast(activity, message);
                                    cancelProgressDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
                        }
                    });
                }
            };
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

}
