/*
 * Runs a two-step sign-up screen: the first step collects an invite code, phone number and SMS
 * code, and the second collects a nickname and a password entered twice. viewClick sends every
 * button tap here. "Next" checks the step-one fields and swaps layoutOne for layoutTwo. The code
 * button asks the server to send an SMS and, on success, starts a 60-second countdown that keeps
 * the button disabled. Submitting checks the step-two fields and sends one registration request
 * with all five values. A "0000" reply stores the returned login data in the application, in
 * Constants and in shared preferences, then closes the screen.
 */
package com.shop.preferential.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RegisterActivity extends BaseActivity {

	/**
	 * Invite-code field. It can be prefilled from the launching intent, and isNext requires it.
	 */
	@InjectView(R.id.register_edit_sao)
	private EditText editYao;
	@InjectView(R.id.register_edit_phone)
	private EditText editPhone;
	@InjectView(R.id.register_edit_yan)
	private EditText editYan;
	/**
	 * Holds the step-one inputs. layoutTwo stays hidden until isNext passes, and neither is shown
	 * again by this class.
	 */
	@InjectView(R.id.register_layout_one)
	private LinearLayout layoutOne;
	@InjectView(R.id.register_layout_two)
	private LinearLayout layoutTwo;
	@InjectView(R.id.register_edit_name)
	private EditText editName;
	@InjectView(R.id.register_edit_pass1)
	private EditText editWord1;
	@InjectView(R.id.register_edit_pass2)
	private EditText editWord2;

	@InjectView(R.id.register_btn_yan)
	Button yanBtn;

	private HttpRequestByVolley mVolley;
	Context context;
	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register);

		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);

		setTitle(PublicMethod.getString(this, R.string.register_title));
		context = this;
		mVolley = new HttpRequestByVolley(this);
		mGson = new Gson();
		initApp();
		initRwShare();

		// 受邀请码
		String code = getIntent().getStringExtra("code");

		// Only a non-empty "code" extra overwrites the field, so without one the user must type
		// the code.
		if (!TextUtils.isEmpty(code)) {
			editYao.setText(code);
		}
	}

	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register_over:
			isRegisterNet();
			break;
		case R.id.register_btn_yan:// 获取验证码按钮
			String phone = editPhone.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				sendNet(phone);
			} else {
				PublicMethod.showToast(this, "请填写手机号");
			}
			break;
		case R.id.register_btn: // 下一步按钮
			isNext();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks only the step-two fields, in order, and toasts the first failure. The step-one fields
	 * were already checked by isNext before this form became reachable.
	 */
	private void isRegisterNet() {
		String yaoStr = editYao.getText().toString();
		String phoneStr = editPhone.getText().toString();
		String yanStr = editYan.getText().toString();
		String nameStr = editName.getText().toString();
		String wordStr1 = editWord1.getText().toString();
		String wordStr2 = editWord2.getText().toString();

		if (TextUtils.isEmpty(nameStr)) {
			PublicMethod.showToast(this, "昵称不能为空");
		} else if (TextUtils.isEmpty(wordStr1)) {
			PublicMethod.showToast(this, "密码不能为空");
		} else if (TextUtils.isEmpty(wordStr2)) {
			PublicMethod.showToast(this, "确认密码不能为空");
		} else if (!wordStr1.equals(wordStr2)) {
			PublicMethod.showToast(this, "密码前后不一致");
		} else {
			startNet(phoneStr, wordStr1, yaoStr, nameStr, yanStr);
		}
	}

	public void setVisable(View v, boolean isShow) {
		if (isShow) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	private void isNext() {
		String yaoStr = editYao.getText().toString();
		String phoneStr = editPhone.getText().toString();
		String yanStr = editYan.getText().toString();

		if (TextUtils.isEmpty(yaoStr)) {
			PublicMethod.showToast(this, "邀请码不能为空");
		} else if (TextUtils.isEmpty(phoneStr)) {
			PublicMethod.showToast(this, "手机号不能为空");
		} else if (phoneStr.length() != 11) {
			PublicMethod.showToast(this, "手机号格式不正确");
		} else if (TextUtils.isEmpty(yanStr)) {
			PublicMethod.showToast(this, "验证码不能为空");
		} else {
			setVisable(layoutOne, false);
			setVisable(layoutTwo, true);
		}
	}

	/**
	 * The phone number is passed as userName, the password as userPassword and the invite code as
	 * userInvite. HttpHelp builds a single JSON request from them plus the public parameters.
	 */
	private void startNet(String userName, String userPassword,
			String userInvite, String nameStr, String yanStr) {
		showLoadDialog();
		JSONObject head = HttpHelp.registerNet(mVolley.initPublicParm(this),userName,
				userPassword, userInvite, nameStr, yanStr);
		mVolley.buildGetRequest(head, LoginInfo.class, myListener, myErrorListener);
	}

	private Response.Listener<LoginInfo> myListener = new Response.Listener<LoginInfo>() {

		@Override
		public void onResponse(LoginInfo response) {
			dismissLoadDialog();
			// Only "0000" counts as success, and the server's message is toasted either way.
			// finish() only schedules the close, so the lines below still run and save the id,
			// token and serialized LoginInfo.
			if (response.getErrorCode().equals("0000")) {
				RegisterActivity.this.finish();// 关闭此类
				appLication.setLoginInfo(response);
				Constants.PERSON_ID = response.getPersonId();
				Constants.TOKEN_ID = response.getPersonToken();
				shellRW.putStringValue("personId", Constants.PERSON_ID);
				shellRW.putStringValue("token", Constants.TOKEN_ID);
				shellRW.putStringValue("loginInfo", mGson.toJson(response));
				writePhone();
			}
			PublicMethod.showToast(RegisterActivity.this,
					response.getMessage());
		}
	};

	/**
	 * Reads the phone and first password fields as they are when the response arrives and saves
	 * them under "phone" and "passWord".
	 */
	private void writePhone() {
		String phoneStr = editPhone.getText().toString();
		String wordStr = editWord1.getText().toString();
		shellRW.putStringValue("phone", phoneStr);
		shellRW.putStringValue("passWord", wordStr);
	}

	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError venErr) {
			dismissLoadDialog();
			PublicMethod.showToast(RegisterActivity.this, "网络异常");
		}

	};

	private void sendNet(String userName) {
		showLoadDialog();
		JSONObject head = HttpHelp.sendMsgNet(mVolley.initPublicParm(this), userName,
				"0");
		mVolley.buildGetRequest(head, LoginInfo.class, sendListener, myErrorListener);
	}

	private Response.Listener<LoginInfo> sendListener = new Response.Listener<LoginInfo>() {

		@Override
		public void onResponse(LoginInfo response) {
			dismissLoadDialog();
			// The countdown starts only after a successful send, so a failed request leaves the
			// button enabled.
			if (response.getErrorCode().equals("0000")) {
				initYanBtn();
			}
			PublicMethod.showToast(RegisterActivity.this,response.getMessage());
		}
	};

	int time = 60;
	boolean isOnclick = true;

	/**
	 * Runs from the Volley listener on the main thread, so the Handler posts back to that thread.
	 * The worker loop sleeps 1 s, decrements time and posts a label update, so 60 passes take
	 * about 60 s. Each posted runnable reads time when it runs, and the one that sees 0 re-enables
	 * the button and shows the retry label.
	 */
	private void initYanBtn() {
		final Handler handler = new Handler();
		// Both values are reset before the thread starts, so each successful send restarts the
		// count at 60 with the button disabled.
		time = 60;
		isOnclick = false;
		handler.post(new Runnable() {

			@Override
			public void run() {
				yanBtn.setEnabled(isOnclick);
			}
		});

		// 倒计时结束后重新启用获取验证码按钮
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (time > 0) {
					try {
						Thread.sleep(1000);
						--time;
						handler.post(new Runnable() {

							@Override
							public void run() {
								yanBtn.setText(time + "秒后重新获取");
								if (time == 0) {
									isOnclick = true;
									yanBtn.setEnabled(isOnclick);
									yanBtn.setText("重新获取");
								}
							}
						});
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

				}
			}
		}).start();
	}
}
