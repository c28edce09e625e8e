/*
 * Lets a logged-in user change the login password: three fields are checked locally, then the old
 * and new passwords are posted with the stored user ID through HttpConnectUtil. The user ID comes
 * from the userId key that registration writes to SharedPreferencesUtils. On a 200 reply the
 * remembered password is updated only if remembering is switched on, and the screen closes through
 * AppManager.
 */
package com.shop.preferential.imgitem.login;

import android.content.Context;
import android.os.Bundle;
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

public class UpLoginPassActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_changepsw_originpsw)
    EditText et_changepsw_originpsw;
    @ViewInject(R.id.et_changepsw_newpsw)
    EditText et_changepsw_newpsw;
    @ViewInject(R.id.et_changepsw_newpsw_again)
    EditText et_changepsw_newpsw_again;
    @ViewInject(R.id.btn_changepsw_ensure)
    Button btn_changepsw_ensure;
    /**
     * Kept so the anonymous request callback can reach SharedPreferencesUtils, because inside the
     * callback this refers to the callback object.
     */
    private Context context;
    /**
     * A field rather than a local so that onSuccess can store the exact value that was sent.
     */
    private String newPsw;

    /**
     * 修改登录密码
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_login_pass);
        ViewUtils.inject(this);
        initActionBar("修改登录密码", R.mipmap.btn_goback, "", this);
        context = this;
        btn_changepsw_ensure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_changepsw_ensure:
                actionChangePsw();
                break;
            default:
                break;
        }
    }

    private void actionChangePsw() {
        String originPsw = et_changepsw_originpsw.getText().toString();
        newPsw = et_changepsw_newpsw.getText().toString();
        String againPsw = et_changepsw_newpsw_again.getText().toString();

        // The first failing check shows a toast and stops; the original password is only checked
        // for being non-empty, so whether it is correct is left to the server.
        if (originPsw.isEmpty()) {
            ToastUtil.showToast(this, "请输入原始密码！");
        } else if (newPsw.isEmpty()) {
            ToastUtil.showToast(this, "请输入新密码！");
        } else if (!Utils.isLoginPswNO(newPsw)) {
            ToastUtil.showLongToast(this, "请输入6到18位，必须是字母和数字组合且至少含有一个大写字母的密码");
        } else if (againPsw.isEmpty() || !newPsw.equals(againPsw)) {
            ToastUtil.showToast(this, "两次输入密码不匹配！");
        } else {
            if (AbWifiUtil.isConnectivity(this)) {
                showProgressDialog("正在提交新密码....");
                final RequestParams params = new RequestParams();
                // The userId key is written by RegisteredActivity after a successful registration;
                // if it is empty, no request is sent.
                String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
                if (!StringUtils.isEmpty(userId)) {
                    // The same user ID is sent under both uid and id.
                    params.addBodyParameter("uid", userId);
                    params.addBodyParameter("id", userId);
                    params.addBodyParameter("pass", originPsw);
                    params.addBodyParameter("password", newPsw);

                    String url = "http://203.0.113.10/Api/index/passedit";
                    HttpConnectUtil.getInstance().postHaveParams(url, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String responseString = responseInfo.result;
                            Log.e("--onSuccess--", responseString);

                            try {
                                JSONObject jsonResponse = new JSONObject(responseString);
                                String code = jsonResponse.getString("code");
                                // Only 200, 400 and 404 are handled; any other code leaves the
                                // progress dialog showing.
                                if (code.equals("200")) {
                                    cancelProgressDialog();
                                    ToastUtil.showToast(activity, "密码修改成功！");
                                    // The stored password is replaced only when the boolean
                                    // isRemenberPsw is true, so a remembered password keeps
                                    // matching the account.
                                    if (SharedPreferencesUtils.getInstance(context).getBooleanData("isRemenberPsw"))
                                        SharedPreferencesUtils.getInstance(context).saveData("password", newPsw);
                                    AppManager.getInstance().killActivity(activity);
                                } else if (code.equals("400") || code.equals("404")) {
                                    cancelProgressDialog();
                                    ToastUtil.showToast(activity, "密码修改失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A transport failure cancels the progress dialog and shows the shared
                            // network-failure string.
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
                        }
                    });
                } else {
                    ToastUtil.showToast(this, "您的用户ID获取失败！");
                }
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
            }


        }
    }
}
