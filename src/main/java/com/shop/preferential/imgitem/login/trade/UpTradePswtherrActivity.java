/*
 * Final step of the reset route, reached from UpTradePswtowActivity once the entered code matches.
 * The user types the new transaction password twice. After the same format and match checks as the
 * change screen, it posts the phone number saved at login together with the new password to the
 * forgetjypass endpoint. No old password is sent. For codes 200, 400 and 404 the server's message
 * field is shown as the toast, and on 200 it opens SettingActivity and closes this screen.
 */
package com.shop.preferential.imgitem.login.trade;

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
import com.shop.preferential.imgitem.my.set.SettingActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 修改交易密码
 * 
 */
public class UpTradePswtherrActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_resettradepsw_new)
	EditText et_resettradepsw_new;
	@ViewInject(R.id.et_resettradepsw_newagain)
	EditText et_resettradepsw_newagain;
	@ViewInject(R.id.btn_resettradepsw_ensure)
	Button btn_resettradepsw_ensure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_trade_pswtherr);
		ViewUtils.inject(this);
		initActionBar("修改交易密码", R.mipmap.btn_goback, "", this);

		btn_resettradepsw_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left: // 返回
			finish();
			break;
		case R.id.btn_resettradepsw_ensure: // 确认重置
			actionResetTradePsw();
			break;
		}

	}

	/**
	 * The checks run in order and stop at the first failure. An empty new password is reported
	 * before format, and format is reported before the mismatch. For example, new "123456" with an
	 * empty second field passes the first two checks and shows the mismatch toast.
	 */
	private void actionResetTradePsw() {

		String newPsw = et_resettradepsw_new.getText().toString();
		String againPsw = et_resettradepsw_newagain.getText().toString();

		if (newPsw.isEmpty()) { // 新密码为空
			ToastUtil.showToast(this, "请输入新的交易密码！");

		} else if (!Utils.isTradePswNO(newPsw)) { // 校验交易密码格式
			ToastUtil.showLongToast(this, "请输入6位0~9的数字交易密码");

		} else if (againPsw.isEmpty() || !newPsw.equals(againPsw)) {
			ToastUtil.showToast(this, "两次输入的交易密码不匹配！");

		}  else {
			
			// Connectivity is checked before the progress dialog opens, so being offline only
			// shows a toast.
			if(AbWifiUtil.isConnectivity(this)){
				showProgressDialog("正在重置交易密码....");
				RequestParams params = new RequestParams();

				// 获取登录时保存的手机号码
				String phoneNumber = SharedPreferencesUtils.getInstance(this).getData("phone");
				if (!StringUtils.isEmpty(phoneNumber)){

					// The account is identified only by the phone number read from preferences. If
					// none was saved, the else branch below stops before any request.
					params.addBodyParameter("phone",phoneNumber);
					params.addBodyParameter("pass", newPsw);

					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/forgetjypass",params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									String responseString = responseInfo.result;
									Log.e("--onSuccess--", responseString);

									try {
										JSONObject jsonObject = new JSONObject(responseString);

										String code = jsonObject.getString("code");

										if (code.equals("200")) {

											cancelProgressDialog();

											// If the reply has no message field, getString throws
											// and the catch only prints the trace, so the
											// navigation below is skipped as well.
											ToastUtil.showToast(activity, jsonObject.getString("message"));

											// 跳回设置界面
											startActivity(SettingActivity.class);

											AppManager.getInstance().killActivity(activity);

										} else if (code.equals("400") || code.equals("404")) {

											cancelProgressDialog();

											ToastUtil.showToast(activity, jsonObject.getString("message"));

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(HttpException e, String s) {
									// A transport failure closes the dialog without telling the
									// user.
									cancelProgressDialog();
								}
							});
				}else {
					// The dialog was already shown above, so it must be closed here before
					// reporting the missing phone number.
					cancelProgressDialog();
					ToastUtil.showToast(this,"您的手机号获取失败！");
				}
			}else {
				ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
			}
			
		}
	}

}
