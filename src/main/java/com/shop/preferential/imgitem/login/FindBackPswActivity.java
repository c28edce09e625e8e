/*
 * Runs the forgotten-password screen in two network steps: a POST with the phone number asks the
 * server for a verification code, then a POST with the phone and new password resets it. The code
 * the server returns is kept in verificationCode and checked on the device against what the user
 * typed before the reset is sent. Two countdown timers share the screen: a 60-second one locks the
 * request button, and a 300-second one clears the stored code when it runs out. Both requests
 * share one pair of listeners, which use the requestName field to decide how to read a response.
 */
package com.shop.preferential.imgitem.login;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.shop.preferential.request.GsonRequest;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPswActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are the request tags passed to executeRequest and also the values requestName takes;
	 * the response listener switches on them, so they must stay constant expressions.
	 */
	private final String GET_VERIFICATION_CODE = "get_verification_code";
	private final String ENSURE = "esure";
	/**
	 * Set after each request is issued, even when offline; the shared listener reads it, so a
	 * response is handled as whichever action last set it.
	 */
	private String requestName;
	@ViewInject(R.id.et_findpsw_phone)
	EditText et_findpsw_phone;
	@ViewInject(R.id.et_findpsw_input_verification_code)
	EditText et_findpsw_input_verification_code;
	@ViewInject(R.id.btn_findpsw_get_verification_code)
	Button btn_findpsw_get_verification_code;
	@ViewInject(R.id.et_findpsw_input_new_password)
	EditText et_findpsw_input_new_password;
	@ViewInject(R.id.et_findpsw_input_new_password_again)
	EditText et_findpsw_input_new_password_again;
	@ViewInject(R.id.btn_findpsw_ok)
	Button btn_findpsw_ok;
	/**
	 * A new one is created for each code request; a 400 or 404 code response cancels it to unlock
	 * the button early.
	 */
	private TimeCount time;
	/**
	 * Holds the code returned by the server; it stays null until a successful code response and is
	 * reset to null when timerForVerifycode finishes, so any typed code then fails the match.
	 */
	private String verificationCode;
	/**
	 * 300000 ms with 1000 ms ticks gives a 5-minute validity window, and it is started only once a
	 * code has arrived.
	 */
	private TimeCount2 timerForVerifycode = new TimeCount2(300000, 1000);
	/**
	 * Kept as a field so the reset response can store this same new password in preferences.
	 */
	private String input_new_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw);
		ViewUtils.inject(this);
		initActionBar("找回密码", R.mipmap.btn_goback, "", this);
		btn_findpsw_get_verification_code.setOnClickListener(this);
		btn_findpsw_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All four fields are read on every click, including the back button, so
		// input_new_password is refreshed before either action runs.
		String phone = et_findpsw_phone.getText().toString();
		String verification_code = et_findpsw_input_verification_code.getText().toString();
		input_new_password = et_findpsw_input_new_password.getText().toString();
		String input_new_password_again = et_findpsw_input_new_password_again.getText().toString();
		switch (v.getId()) {
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_findpsw_get_verification_code:
			sendVerficationcodeAction(phone);
			break;
		case R.id.btn_findpsw_ok:
			findPswAction(phone,verification_code,input_new_password,input_new_password_again);
			break;
		default:
			break;
		}

	}
	/***
	 * 修改登录密码操作
	 * @param phone 电话
	 * @param verification_code 验证码
	 * @param input_new_password 输入的登录密码
	 * @param input_new_password_again 再次输入登录密码
	 */
	private void findPswAction(String phone, String verification_code, String input_new_password, String input_new_password_again) {
		// Checks run in order and stop at the first failure, each with its own toast; the phone is
		// trimmed for the check but sent as typed.
		if (StringUtils.isEmpty(phone) || !Utils.isMobileNO(phone.trim()))
			ToastUtil.showToast(this, "请输入正确手机号！");
		else if (StringUtils.isEmpty(verification_code) || !verification_code.equals(verificationCode))
			ToastUtil.showToast(this, "验证码不正确！");
		else if (StringUtils.isEmpty(input_new_password))
			ToastUtil.showToast(this, "新密码不能为空！");
		else if (!Utils.isLoginPswNO(input_new_password))
			ToastUtil.showLongToast(this, "请输入6到18位，必须是字母和数字组合且至少含有一个大写字母的密码");
		else if (StringUtils.isEmpty(input_new_password_again) || !input_new_password.equals(input_new_password_again))
			ToastUtil.showToast(this, "再次输入密码不匹配！");

		else {
			// 密码修改
			timerForVerifycode.cancel();//停止计时

			// The validity timer is already stopped at this point, so the stored code cannot
			// expire while the reset request is in flight.
			Map<String, String> mPramas = new HashMap<>();
			mPramas.put("phone", phone);
			mPramas.put("password", input_new_password);
			// When offline only a toast is shown and no progress dialog is opened, so none needs
			// closing.
			if (AbWifiUtil.isConnectivity(this)) {
				showProgressDialog("正在提交新密码.....");
				executeRequest(new GsonRequest<String>(Request.Method.POST,
						"http://203.0.113.10/Api/index/forgetpass", mPramas, responseListener(), errorListener()), ENSURE);
			} else {
				ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
			}
			requestName = ENSURE;
		}
	}
	/**
	 * 内部类继承CountDownTimer 重写其中的onFinish()方法与onTick()方法
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs after the 60 seconds and re-enables the button so another code can be
			// requested.
			btn_findpsw_get_verification_code.setText("重新获取验证码");
			btn_findpsw_get_verification_code.setClickable(true);
			btn_findpsw_get_verification_code.setBackgroundColor(getResources().getColor(R.color.jin));

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickable is cleared again on every tick, keeping the button locked for the whole
			// countdown; integer division shows whole seconds, e.g. 59400 ms left gives 59.
			btn_findpsw_get_verification_code.setClickable(false);
			btn_findpsw_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// 验证码过期后任何输入都不再匹配
			verificationCode = null;
			ToastUtil.showToast(activity, "验证码有限期已过，请重新发送！");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}
	/***
	 * 发送验证码
	 * @param phone 电话
	 */
	private void sendVerficationcodeAction(String phone) {
		// Unlike findPswAction, this check uses the phone without trimming.
		if (!Utils.isMobileNO(phone))
			ToastUtil.showToast(this, "请输入正确手机号！");
		else {
			// The lockout starts before the connectivity check, so the button stays locked for 60
			// seconds even when no request is sent.
			time = new TimeCount(60000, 1000);// 自定义倒计时60秒类
			btn_findpsw_get_verification_code.setBackgroundColor(getResources().getColor(R.color.hui));
			time.start();
			Map<String, String> mPramas = new HashMap<>();
			mPramas.put("phone", phone);
			if (AbWifiUtil.isConnectivity(this)) {
				executeRequest(new GsonRequest<String>(Request.Method.POST,
						"http://203.0.113.10/Api/index/yzm2", mPramas, responseListener(), errorListener()),
						GET_VERIFICATION_CODE);
			} else {
				ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
			}
			requestName = GET_VERIFICATION_CODE;
		}
	}

	/**
	 * 请求成功返回监听
	 *
	 * @return Response.Listener<String>
	 */
	private Response.Listener<String> responseListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				try {
					// Every response must carry a string code field; a body that is not JSON or
					// lacks it lands in the catch, where only the stack trace is printed.
					JSONObject jsonReponse = new JSONObject(responseString);
					String code = jsonReponse.getString("code");
					switch (requestName) {
					case GET_VERIFICATION_CODE:
						if (code.equals("200")) {
							ToastUtil.showToast(activity, "验证码获取成功！");
							// The code to compare against comes from data.code, and the 5-minute
							// validity starts only now, not when the button was pressed.
							verificationCode = jsonReponse.getJSONObject("data").getString("code");
							timerForVerifycode.start();
						} else if (code.equals("400") || code.equals("404")) {
							timerForVerifycode.cancel();
							time.cancel();
							btn_findpsw_get_verification_code.setText("重新获取验证码");
							btn_findpsw_get_verification_code.setClickable(true);
							btn_findpsw_get_verification_code.setBackgroundResource(R.drawable.button_find_psw_background);
							ToastUtil.showToast(activity, jsonReponse.getString("message"));
						}
						break;

					case ENSURE:
						if (code.equals("200")) {
							// The stored password is replaced only when remember-password is on,
							// so the login screen fills in the new password instead of the old
							// one.
							if (SharedPreferencesUtils.getInstance(BaseApplication.getContext()).getBooleanData("isRemenberPsw"))
								SharedPreferencesUtils.getInstance(BaseApplication.getContext()).saveData("password", input_new_password);
							ToastUtil.showToast(activity, "密码已修改！");
							finish();
						} else if (code.equals("400") || code.equals("404")) {
							ToastUtil.showToast(activity, jsonReponse.getString("message"));
						}
						// The dialog is closed for any code in the reset case; the code request
						// never opens one.
						cancelProgressDialog();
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

	/**
	 * 请求错误返回监听
	 *
	 * @return Response.ErrorListener
	 */
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Shared by both requests, this listener does not unlock the request button, which
				// stays locked until its 60-second countdown ends.
				cancelProgressDialog();
				ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
			}
		};
	}
}
