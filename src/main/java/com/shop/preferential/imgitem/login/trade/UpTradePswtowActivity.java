/*
 * Verification step of the reset route. The get-code button finds the phone number, either from
 * preferences or by looking it up from the saved userId through getphone and caching it. It then
 * posts to yzm2 and locks the button with a 60-second countdown. On a 200 reply the code returned
 * in data.code is kept in verification_code and a five-minute validity timer starts; when it ends,
 * the stored code is dropped. actionNext compares the typed code with the stored one and, on a
 * match, stops the validity timer and opens UpTradePswtherrActivity.
 */
package com.shop.preferential.imgitem.login.trade;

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
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 修改交易密码
 * 
 */
public class UpTradePswtowActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.btn_get_verification_code)
	private Button btn_get_verification_code;
	@ViewInject(R.id.et_verification_code)
	private EditText et_verification_code;
	@ViewInject(R.id.btn_next)
	private Button next;

	/**
	 * 5 * 60000 = 300000 ms, which is five minutes. Its onTick does nothing, so only its onFinish
	 * has an effect.
	 */
	private TimeCount2 timerForVerifycode = new TimeCount2(5 * 60000, 1000);
	/**
	 * 60000 ms gives a 60-second resend lock that ticks once per second.
	 */
	private TimeCount timer = new TimeCount(60000, 1000);

	private String phone;
	/**
	 * This stays null until a yzm2 reply with code 200 arrives, and TimeCount2.onFinish sets it
	 * back to null.
	 */
	private String verification_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_trade_pswtow);
		ViewUtils.inject(this);
		initActionBar("修改交易密码", R.mipmap.btn_goback, "", this);


		next.setOnClickListener(this);
		btn_get_verification_code.setOnClickListener(this);
	}

	/**
	 * 请求验证码
	 */
	private void sendVerficationcodeAction(String phone) {

		// 判断手机是否联网
		if(AbWifiUtil.isConnectivity(this)){
			// The lock starts before the request is sent, so the button is disabled while waiting.
			// On a 400 or 404 reply, cancel() does not call onFinish, so onFinish is called
			// directly to re-enable the button at once.
			timer.start();
			// 有网请求
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);

			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/yzm2", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String responseString = responseInfo.result;

							try {
								JSONObject jsonReponse = new JSONObject(responseString);
								String code = jsonReponse.getString("code");

								if(code.equals("200")){
									// 成功
									JSONObject json_data = jsonReponse.getJSONObject("data");
									verification_code = json_data.getString("code");

									// The five-minute window starts when the reply arrives, not
									// when the button was pressed.
									timerForVerifycode.start();
									ToastUtil.showToast(activity, jsonReponse.getString("message"));

								}else if(code.equals("400") || code.equals("404")){
									timer.cancel();
									timer.onFinish();
									timerForVerifycode.cancel();
									ToastUtil.showToast(activity, jsonReponse.getString("message"));
								}


							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {

						}
					});
		}else {
			ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.btn_next: // 下一步
				actionNext();
				break;
			case R.id.btn_get_verification_code: // 获取验证码
				// 获取登录时保存的手机号码
				phone = SharedPreferencesUtils.getInstance(this).getData("phone");
				// The userId lookup is the fallback used only when no phone number was saved at
				// login.
				if (StringUtils.isEmpty(phone)){
					// 如果获取失败就通过用户Id获取手机号码
					String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
					if (!StringUtils.isEmpty(userId)){

						getPhoneByUserId(userId);
					}else {
						ToastUtil.showToast(this,"您的用户ID获取失败！");
					}
				}else {
					sendVerficationcodeAction(phone);
				}
				break;
		}
	}

	private void getPhoneByUserId(String userId) {
		// 判断手机是否联网
		if (AbWifiUtil.isConnectivity(this)) {

			// 有网请求
			RequestParams params = new RequestParams();
			params.addBodyParameter("id",userId);
			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.10/Api/index/getphone", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String responseString = responseInfo.result;
							Log.e("--onSuccess--", responseString);

							try {
								JSONObject jsonReponse = new JSONObject(responseString);
								String code = jsonReponse.getString("code");

								if (code.equals("200")) {
									phone = jsonReponse.getJSONObject("data").getString("phone");
									// Caching the phone number lets the next button press skip the
									// getphone lookup.
									SharedPreferencesUtils.getInstance(activity).saveData("phone", phone);

									ToastUtil.showToast(activity, jsonReponse.getString("message"));
									// This continues straight into the code request once the phone
									// number is known.
									sendVerficationcodeAction(phone);

								} else if (code.equals("400") || code.equals("404")) {
									ToastUtil.showToast(activity, jsonReponse.getString("message"));

								}

							} catch (JSONException e) {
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
	 * 验证验证码
	 */
	private void actionNext() {

		String verificationCodeString = et_verification_code.getText().toString();

		// There are three checks: empty input, no stored code (never received or already expired),
		// and mismatch. For example, with "4821" stored, typing "4812" reaches the last branch and
		// shows the wrong-code toast.
		if (StringUtils.isEmpty(verificationCodeString)) { // 验证验证码
			ToastUtil.showToast(this, "请输入验证码！");
		} else if (StringUtils.isEmpty(verification_code)){
			ToastUtil.showToast(this, "未收到验证码！");
		} else if (!verification_code.equals(verificationCodeString)) {
			ToastUtil.showToast(this, "验证码错误！");
		} else {
			// 验证通过
			timerForVerifycode.cancel();
			// 跳转到交易密码重置

			startActivity(UpTradePswtherrActivity.class);

		}

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			btn_get_verification_code.setText("重新获取验证码");
			// Clickability is restored here because onTick sets the button unclickable on every
			// tick.
			btn_get_verification_code.setClickable(true);
			btn_get_verification_code.setBackgroundResource(R.drawable.button_find_psw_background);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_verification_code.setClickable(false);

			// Integer division drops the part under a second. For example, 42700 ms remaining
			// shows "42秒".
			btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}

	}


	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// 验证码作废
			verification_code = null;

			ToastUtil.showToast(activity, "验证码有限期已过，请重新发送！");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}

	}
}
