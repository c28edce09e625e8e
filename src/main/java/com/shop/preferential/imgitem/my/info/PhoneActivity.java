/*
 * Lets the user replace the account phone number in two steps: a request that has a verification
 * code sent to the typed number, then a confirm that checks the typed code and posts the new
 * number. onClick routes both buttons. The get-code branch stores the validated number in the
 * phone field, and the send callback stores the server's code in verificationCode.
 * actionRChangePhoneNow compares the typed number and code against those two fields before
 * posting. TimeCount locks the get-code button for 60 seconds, and TimeCount2 clears
 * verificationCode after five minutes. On success the new number is saved to preferences and
 * returned to the caller with result code 1.
 */
package com.shop.preferential.imgitem.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.navisdk.util.common.StringUtils;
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
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改电话
 */

public class PhoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_phone)
    private EditText et_changephone_phone;
    @ViewInject(R.id.et_changephone_verification_code)
    private EditText et_changephone_verification_code;

    //获取验证码按钮
    @ViewInject(R.id.btn_changephone_get_verification_code)
    private Button btn_changephone_get_verification_code;
    @ViewInject(R.id.btn_ok)
    private Button ok;//确定


    /**
     * Number the last code was requested for, set in onClick only after it passes validation; the
     * confirm step refuses any other number, so editing the field after requesting needs a new
     * request.
     */
    private String phone;
    /**
     * Null until a send succeeds and null again once TimeCount2 finishes; actionRChangePhoneNow
     * treats an empty value as no code received.
     */
    private String verificationCode;//服务器返回的验证码
    private TimeCount time;//重新获取验证码倒计时器
    /**
     * Created once with the activity and started on each successful send; 5 * 60 * 1000 = 300000
     * ms, ticking every second.
     */
    private TimeCount2 timerForVerifycode = new TimeCount2(5 * 60 * 1000, 1000);// 倒计时时间 5分钟


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ViewUtils.inject(this);
        initActionBar("修改电话号码", R.mipmap.btn_goback, "", this);
        btn_changephone_get_verification_code.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * 发送验证码
     */
    private void sendVerficationcodeAction(String phone) {

        if (AbWifiUtil.isConnectivity(this)) {
            // A new 60000 ms timer is made for every request, but it is only started once the
            // server answers "200", so a refused request leaves the button clickable.
            time = new TimeCount(60000, 1000);
            RequestParams params = new RequestParams();//服务器参数
            params.addBodyParameter("phone", phone);
            // Posts the number as the "phone" body field; the callback runs on success or failure,
            // and failure does nothing here.
            HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/yzm1", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String responseString = responseInfo.result;
                    //响应中含验证码，不写入日志
                    Log.e("--onSuccess--", "verification code response received");
                    try {
                        JSONObject jsonReponse = new JSONObject(responseString);
                        String code = jsonReponse.getString("code");//返回状态码
                        // Only the string "200" counts as sent; "400" and "404" cancel the expiry
                        // timer and show the server message, and any other code changes nothing.
                        if (code.equals("200")) {
                            //发送成功
                            JSONObject data = jsonReponse.getJSONObject("data");
                            // Kept for the local comparison in actionRChangePhoneNow.
                            verificationCode = data.getString("code");
                            time.start();//启动倒计时器
                            timerForVerifycode.start();//验证码剩余时间计时器
                            ToastUtil.showToast(activity, jsonReponse.getString("message"));
                        } else if (code.equals("400") || code.equals("404")) {
                            timerForVerifycode.cancel();
                            ToastUtil.showToast(activity, jsonReponse.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed body or missing key ends here, leaving verificationCode and
                        // both timers as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    /**
     * 立即修改手机
     */
    private void actionRChangePhoneNow() {
        String phone = et_changephone_phone.getText().toString();
        String verification_code = et_changephone_verification_code.getText().toString();

        // Checks run in this order and the first failure shows its toast: empty number, bad
        // format, a number other than the one the code went to, no live code, wrong code. For
        // example, the right code typed after five minutes fails at the fourth check, because
        // TimeCount2 has already set verificationCode to null.
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号！");
        } else if (!Utils.isMobileNO(phone)) {
            ToastUtil.showToast(this, "请输入正确的手机号！");
        } else if (!phone.equals(this.phone)) {
            ToastUtil.showToast(this, "此手机号和接收验证码的手机号不匹配！");
        } else if (StringUtils.isEmpty(verificationCode)) {
            ToastUtil.showToast(this, "未收到验证码！");
        } else if (!verification_code.equals(verificationCode)) {
            ToastUtil.showToast(this, "验证码错误！");
        } else {
            if (AbWifiUtil.isConnectivity(this)) {
                showProgressDialog("正在修改手机号.....");
                // The stored userId is sent as "id" together with the new number to name the
                // account being changed.
                String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
                RequestParams params = new RequestParams();//服务器参数
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("id", userId);

                HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/editphone", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseString = responseInfo.result;
                        Log.e("--onSuccess--", responseString);
                        try {
                            JSONObject jsonReponse = new JSONObject(responseString);
                            String code = jsonReponse.getString("code");//返回状态码
                            // On "200" the new number replaces "phone" in preferences and goes
                            // back to the caller as the "phone" extra before the screen closes.
                            if (code.equals("200")) {
                                //验证成功
                                ToastUtil.showToast(activity, "手机号修改成功");
                                SharedPreferencesUtils.getInstance(activity).saveData("phone", phone);
                                setResult(1, new Intent().putExtra("phone", phone));
                                finish();
                            } else if (code.equals("400") || code.equals("404")) {
                                ToastUtil.showToast(activity, jsonReponse.getString("message"));
                            }
                            // Reached for every parsed code, so the dialog closes whether or not
                            // the change went through; onFailure closes it on transport errors.
                            cancelProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        cancelProgressDialog();
                    }
                });
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_changephone_get_verification_code:
                String phone = et_changephone_phone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号！");
                } else if (!Utils.isMobileNO(phone)) {
                    ToastUtil.showToast(this, "请输入正确的手机号！");
                } else {
                    // Remembered before sending so the confirm step can require the same number.
                    this.phone = phone;
                    sendVerficationcodeAction(phone);
                }

                break;
            case R.id.btn_ok:
                actionRChangePhoneNow();
                break;
        }
    }

    /**
     * Locks the get-code button while counting: each tick shows the whole seconds left, e.g. 42500
     * ms left shows "42秒" through integer division, and onFinish makes it clickable again with
     * retry text and its background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_changephone_get_verification_code.setText("重新获取验证码");
            btn_changephone_get_verification_code.setClickable(true);
            btn_changephone_get_verification_code.setBackgroundResource(R.drawable.button_find_psw_background);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            btn_changephone_get_verification_code.setClickable(false);
            btn_changephone_get_verification_code.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Expiry timer for the received code; its ticks do nothing and only the end matters.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //验证码已过期
            verificationCode = null;
            // After this, a confirm attempt stops at the no-code check until a new code is
            // requested.
            ToastUtil.showToast(activity, "验证码有限期已过，请重新发送！");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
