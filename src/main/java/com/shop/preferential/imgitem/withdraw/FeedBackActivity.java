/*
 * Collects feedback text and a contact entry and posts them as content and title. Both fields must
 * be non-empty and the device must be online before the request is sent. A 200 reply shows a fixed
 * success toast and closes the screen.
 */
package com.shop.preferential.imgitem.withdraw;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */

public class FeedBackActivity  extends BaseActivity implements View.OnClickListener {
    /**
     * These view fields are injected by ViewUtils.inject in onCreate.
     */
    @ViewInject(R.id.btn_feedback_submit)
    Button btn_feedback_submit;
    @ViewInject(R.id.et_feedback_content)
    EditText et_feedback_content ;
    @ViewInject(R.id.et_feedback_title)
    EditText et_feedback_title ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);
        initActionBar("意见反馈", R.mipmap.btn_goback, "", this);
        // The back icon is not wired here; its clicks reach onClick as iv_left through the
        // listener given to initActionBar.
        btn_feedback_submit.setOnClickListener(this) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_feedback_submit:
                actionSubimit() ;
                break;
            default:
                break;
        }
    }

    /**
     * Checks content before title, so with both empty only the content prompt shows.
     * String.isEmpty is true only for length zero, so text made only of whitespace passes.
     */
    private void actionSubimit() {
        String content = et_feedback_content.getText().toString() ;
        String title = et_feedback_title.getText().toString() ;
        if (content.isEmpty()){
            ToastUtil.showToast(this,"请输入意见内容！");
        }else if (title.isEmpty()){
            ToastUtil.showToast(this,"请输入联系方式！");
        }else {
            if (AbWifiUtil.isConnectivity(this)){
                showProgressDialog("正在提交反馈内容....");
                RequestParams params = new RequestParams() ;
                params.addBodyParameter("title",title);
                params.addBodyParameter("content",content) ;
                // The offline branch below sends nothing and never opens the dialog.
                HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/addmessage",params,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseString = responseInfo.result;
                        Log.e("--onSuccess--", responseString);
                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            // Only code is read; the server's message is ignored and fixed toasts
                            // are shown instead.
                            String code = responseJson.getString("code");
                            if (code.equals("200")){
                                cancelProgressDialog();
                                ToastUtil.showToast(activity,"建议提交成功！");
                                finish();
                            }else if (code.equals("400")||code.equals("404")){
                                cancelProgressDialog();
                                ToastUtil.showToast(activity,"建议提交失败！");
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
                ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
            }
        }
    }
}
