/*
 * Changes the transaction password given the current one. actionEnsure checks the three inputs in
 * a fixed order and then checks connectivity. It reads the userId saved in preferences and posts
 * the old and new passwords to the passjyedit endpoint. A reply code of 200 opens SettingActivity
 * and closes this screen. A code of 400 or 404 only shows a failure toast. The progress dialog
 * opened before the request is closed on those codes, on transport failure and when no userId is
 * saved.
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
public class UpTradePswoneActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_changetradepsw_origin)
	EditText et_changetradepsw_origin;
	@ViewInject(R.id.et_changetradepsw_new)
	EditText et_changetradepsw_new;
	@ViewInject(R.id.et_changetradepsw_newagain)
	EditText et_changetradepsw_newagain;
	@ViewInject(R.id.btn_changetradepsw_ensure)
	Button btn_changetradepsw_ensure;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_trade_pswone);
		ViewUtils.inject(this);

		initActionBar("修改交易密码", R.mipmap.btn_goback, "", this);

		btn_changetradepsw_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_changetradepsw_ensure: // 确认修改
			actionEnsure();
			break;

		}
	}

	/**
	 * Only the first failing check shows a toast, and no request is sent until every check passes.
	 * For example, with the old password filled, new "123456" and again "123457", the first three
	 * checks pass and the mismatch toast is shown. The new-password format rule lives in
	 * Utils.isTradePswNO.
	 */
	private void actionEnsure() {

		// 原交易密码
		String originPsw = et_changetradepsw_origin.getText().toString();
		String newPsw = et_changetradepsw_new.getText().toString();
		String againPsw = et_changetradepsw_newagain.getText().toString();

		// 原交易密码
		if (originPsw.isEmpty()) {
			ToastUtil.showToast(this, "请输入原始交易密码！");
		} else if (newPsw.isEmpty()) { // 新密码为空
			ToastUtil.showToast(this, "请输入新的交易密码！");
			// 校验交易密码格式
		} else if (!Utils.isTradePswNO(newPsw)) {
			ToastUtil.showLongToast(this, "请输入6位0~9的数字交易密码");

		} else if (againPsw.isEmpty() || !newPsw.equals(againPsw)) {
			ToastUtil.showToast(this, "两次输入交易密码不匹配！");
		} else {
			// 判断网络是否连接
			if (AbWifiUtil.isConnectivity(this)) {
				// The dialog opens before the userId lookup, which is why the missing-userId
				// branch below has to cancel it.
				showProgressDialog("正在提交新的交易密码....");
				RequestParams params = new RequestParams();

				String userId = SharedPreferencesUtils.getInstance(this).getData("userId");

				if (!StringUtils.isEmpty(userId)) {
					// uid and id both carry the same saved userId. pass holds the old password and
					// password holds the new one.
					params.addBodyParameter("uid", userId);
					params.addBodyParameter("id",userId);
					params.addBodyParameter("pass",originPsw);
					params.addBodyParameter("password",newPsw);

					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/passjyedit",
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									String responseString = responseInfo.result;
									Log.e("--onSuccess--", responseString);

									try {
										JSONObject jsonObject = new JSONObject(responseString);

										// org.json's getString returns numbers as text, so the
										// comparisons below match whether the server sends 200 or
										// "200".
										String code = jsonObject.getString("code");

										if (code.equals("200")) {

											cancelProgressDialog();

											ToastUtil.showToast(activity, "交易密碼修改成功！");

											// 跳回设置界面
											startActivity(SettingActivity.class);
											// This screen is closed after SettingActivity starts,
											// so going back does not return to the filled-in form.
											AppManager.getInstance().killActivity(activity);

										} else if (code.equals("400") || code.equals("404")) {

											cancelProgressDialog();

											ToastUtil.showToast(activity, "交易密碼修改失敗！");

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(HttpException e, String s) {
									// A transport failure only closes the dialog and shows no
									// message.
									cancelProgressDialog();
								}
							});

				} else {
					cancelProgressDialog();
					ToastUtil.showToast(this, "您的用户ID获取失败！");
				}
			} else {
				ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
			}
		}
	}
}
