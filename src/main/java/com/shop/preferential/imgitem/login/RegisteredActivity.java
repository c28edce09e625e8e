/*
 * Drives phone registration in two steps: one request asks the server to send a code, and a second
 * registration request is sent only after the typed code matches the code the server returned.
 * Both requests go through executeRequest with the same response and error listeners, and the
 * shared requestName field tells the response listener which reply it is parsing. Two countdown
 * timers share state with the listeners: a 60 second one locks the send button, and a 5 minute one
 * clears the stored code when it runs out. A successful registration stores the returned user data
 * with SharedPreferencesUtils and closes the screen from a dialog button.
 */
package com.shop.preferential.imgitem.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.dialog.CommonOneBtnDialog;
import com.shop.preferential.request.GsonRequest;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_register_phone)
    private EditText et_register_phone;
    @ViewInject(R.id.et_register_verification_code)
    private EditText et_register_verification_code;
    @ViewInject(R.id.et_register_invite_code)
    private EditText et_register_invite_code;
    @ViewInject(R.id.et_register_nickname)
    private EditText et_register_nickname;
    @ViewInject(R.id.et_register_password)
    private EditText et_register_password;
    @ViewInject(R.id.btn_register_get_verification_code)
    private Button btn_register_get_verification_code;
    @ViewInject(R.id.btn_register_now)
    private Button btn_register_now;

    private TimeCount time;
    private Activity activity;
    private String phone;
    private String invite_code;
    private String nickname;
    private String password;
    /**
     * verification_code holds what the user typed; verificationCode holds data.code from a
     * successful send reply, and it stays null until that reply arrives and again after the
     * validity timer expires.
     */
    private String verification_code,verificationCode;//验证码

    private final String GET_VERIFICATION_CODE = "get_verification_code";//获取验证码
    private final String REGISTER = "register";
    /**
     * Set right after each send and read only when a reply arrives, so a reply is always parsed as
     * the type of the most recently sent request.
     */
    private String requestName;

    /**
     * Kept as fields so the success and fail click listeners can dismiss the dialog they belong
     * to.
     */
    private CommonOneBtnDialog commonOneBtnDialog_ok,commonOneBtnDialog_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        ViewUtils.inject(this);
        activity=this;
        // The action bar gets this activity as its click listener, which is why onClick treats
        // R.id.iv_left as a back button.
        initActionBar("注册", R.mipmap.btn_goback, "", this);

        btn_register_get_verification_code.setOnClickListener(this);
        btn_register_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_register_get_verification_code:
                actionGetVerficationcode();
                break;
            case R.id.btn_register_now ://点击注册
                actionRegisterNow();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void actionGetVerficationcode() {

        phone = et_register_phone.getText().toString();
        // The phone format is checked with Utils.isMobileNO before any timer starts or any request
        // is built.
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.showToast(this, "请输入正确手机号！");
        } else {

            //验证码请求
            time = new TimeCount(60000, 1000);
            // The button is greyed and the 60 000 ms countdown with 1 000 ms ticks starts whether
            // or not a request is then sent; a 400/404 reply or TimeCount.onFinish re-enables it.
            btn_register_get_verification_code.setBackgroundColor(getResources().getColor(R.color.hui));
            time.start();

            String url = "http://203.0.113.10/Api/index/yzm1";
            Map<String, String> mPramas2 = new HashMap<String, String>();
            mPramas2.put("phone", phone);
            if (AbWifiUtil.isConnectivity(RegisteredActivity.this)) {
                executeRequest(new GsonRequest<String>(Request.Method.POST,
                        url, mPramas2, responseListener(), errorListener()),
                        GET_VERIFICATION_CODE);
            } else {
                ToastUtil.showToast(RegisteredActivity.this, this.getResources().getString(R.string.network_connect_failed));
            }

            // Volley delivers responses on the main thread after this method returns, so
            // requestName is already set when the listener reads it.
            requestName = GET_VERIFICATION_CODE;
        }
    }

    /**
     * 点击注册
     */
    private void actionRegisterNow() {
        invite_code = et_register_invite_code.getText().toString();
        phone = et_register_phone.getText().toString();
        nickname = et_register_nickname.getText().toString();
        password = et_register_password.getText().toString();
        verification_code = et_register_verification_code.getText().toString();

        // Checks run in this order and the first failure only shows a toast; here the phone is
        // only checked for being non-empty, not for its format.
        if (StringUtils.isEmpty(invite_code)) {
            ToastUtil.showToast(this, "请输入邀请码！");
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号！");
        } else if (StringUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, "请输入昵称！");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码！");
        } else if (!Utils.isLoginPswNO(password)) {
            ToastUtil.showLongToast(this, "请输入6到18位，必须是字母和数字组合且至少含有一个大写字母的密码");
        } else if (StringUtils.isEmpty(verification_code)) {
            ToastUtil.showToast(this, "未收到验证码！");
        } else if (!verification_code.equals(verificationCode)) {
            ToastUtil.showToast(this, "验证码错误！");
        } else {
            // Stops the 5 minute validity timer so its expiry toast cannot appear after the
            // registration request has gone out.
            timerForVerifycode.cancel();

            //注册请求
            String url = "http://203.0.113.10/Api/index/register";
            Map<String, String> mPramas = new HashMap<String, String>();
            mPramas.put("phone", phone);
            mPramas.put("username", nickname);
            // jpushid is added only when BaseApplication has a non-empty value, so the request can
            // omit that key.
            if (!StringUtils.isEmpty(BaseApplication.getJpushid())) {
                mPramas.put("jpushid", BaseApplication.getJpushid());
            }
            // The invite code is sent under the key pid.
            mPramas.put("pid", invite_code);
            mPramas.put("password", password);

            if (AbWifiUtil.isConnectivity(RegisteredActivity.this)) {
                showProgressDialog("正在注册.....");
                executeRequest(new GsonRequest<String>(Request.Method.POST,
                        url, mPramas, responseListener(), errorListener()),
                        REGISTER);
            } else {
                ToastUtil.showToast(RegisteredActivity.this, this.getResources().getString(R.string.network_connect_failed));
            }

            requestName = REGISTER;
        }
    }

    private Response.Listener<String> responseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonReponse = new JSONObject(s);
                    String code = jsonReponse.getString("code");
                    // code is compared as a string such as "200"; a reply without code or data
                    // throws JSONException, which is only printed, so no toast or dialog change
                    // follows.
                    switch (requestName) {
                        case GET_VERIFICATION_CODE://获取验证码

                            if (code.equals("200")) {
                                ToastUtil.showToast(activity, "验证码获取成功！");
                                JSONObject data = jsonReponse.getJSONObject("data");
                                // The server's code is kept for the local match, and the validity
                                // window starts: 60 * 1000 * 5 = 300 000 ms.
                                verificationCode = data.getString("code");
                                timerForVerifycode.start();
                            } else if (code.equals("400") || code.equals("404")) {
                                // On 400 or 404 both timers stop, and the button gets its text,
                                // clickability and jin colour back at once instead of waiting for
                                // the countdown.
                                timerForVerifycode.cancel();
                                time.cancel();
                                btn_register_get_verification_code.setText("重新获取验证码");
                                btn_register_get_verification_code.setClickable(true);
                                btn_register_get_verification_code.setBackgroundColor(getResources().getColor(R.color.jin));
                                ToastUtil.showToast(activity, jsonReponse.getString("message"));
                            }
                            break;
                        case REGISTER://注册

                            if (code.equals("200")) {
                                cancelProgressDialog();
                                ToastUtil.showToast(activity, "注册成功！");

                                //注册成功后返回的用户数据
                                JSONObject data = jsonReponse.getJSONObject("data");
                                String userId = data.getString("id");
                                String jpushid = data.getString("jpushid");
                                String phone = data.getString("phone");
                                String iconImgUrl = data.getString("simg");
                                String username = data.getString("username");

                                SharedPreferencesUtils spUtils = SharedPreferencesUtils.getInstance(activity);

                                spUtils.saveData("phone", phone);
                                spUtils.saveData("userId", userId);
                                // simg is stored with the same host as the API prefixed, so later
                                // readers get a full address rather than the server's path.
                                spUtils.saveData("iconImgUrl", "http://203.0.113.10" + iconImgUrl);
                                spUtils.saveData("username", username);

                                // The dialog's button runs success, which dismisses it and closes
                                // this activity.
                                commonOneBtnDialog_ok = new CommonOneBtnDialog(RegisteredActivity.this, "注册成功！", success);
                                commonOneBtnDialog_ok.show();

                                Log.e("注册成功", userId + "--" + jpushid + "--" + phone + "--" + iconImgUrl + "--" + username);

                            } else if (code.equals("400") || code.equals("404")) {
                                cancelProgressDialog();

                                // 400 and 404 share one message, so the user cannot tell a failed
                                // registration from an existing account.
                                commonOneBtnDialog_fail = new CommonOneBtnDialog(RegisteredActivity.this,"注册失败或已注册！",fail);
                                commonOneBtnDialog_fail.show();
                            }
                            break;
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // One error listener serves both requests, so it cancels the progress dialog even
                // after a code request, which never showed one.
                cancelProgressDialog();
                ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
            }
        };
    }


    /**
     * Drives the send button's lockout: each tick keeps it unclickable and shows whole seconds
     * left, e.g. 42 800 ms shows "42秒" through integer division, and onFinish restores text,
     * clickability and the drawable background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_register_get_verification_code.setText("重新获取验证码");
            btn_register_get_verification_code.setClickable(true);
            btn_register_get_verification_code.setBackgroundResource(R.drawable.button_find_psw_background);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_register_get_verification_code.setClickable(false);
            btn_register_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Measures how long a received code stays usable; the instance is created once as a field with
     * 300 000 ms and 1 000 ms ticks that do nothing, is started by a 200 send reply, and is
     * cancelled by a 400/404 reply or when registration is sent.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 验证码过期后任何输入都不再匹配
            verificationCode = null;
            ToastUtil.showToast(activity, "验证码有限期已过，请重新发送！");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    //验证码有效期
    private TimeCount2 timerForVerifycode = new TimeCount2(60 * 1000 * 5, 1000);

    //注册成功
    private View.OnClickListener success=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            commonOneBtnDialog_ok.dismiss();
            // AppManager closes the registration screen only after the user confirms the success
            // dialog.
            AppManager.getInstance().killActivity(activity);
        }
    };

    //注册失败
    private View.OnClickListener fail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            commonOneBtnDialog_fail.dismiss();
        }
    };
}
