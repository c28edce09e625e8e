/*
 * Recovers a password in two steps on one screen. In step one the user enters a phone number and
 * an SMS code, which the send button requests. Once the server accepts the code, layoutOne is
 * hidden and layoutTwo is shown. In step two the new password is sent with the phone number, and a
 * "0000" reply closes the screen. A successful code send locks the send button for 60 seconds. A
 * background thread drives that countdown and posts each text update back through a Handler. The
 * time and isOnclick fields are shared by both threads.
 */
package com.shop.preferential.view.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.ErrorInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 找回密码类
 */
public class ForgetActivity extends BaseActivity {
	@InjectView(R.id.register_edit_phone)
	private EditText editPhone;
	@InjectView(R.id.register_edit_yan)
	private EditText editYan;
	@InjectView(R.id.register_edit_pass1)
	private EditText editWord1;
	@InjectView(R.id.register_edit_pass2)
	private EditText editWord2;

	@InjectView(R.id.register_layout_one)
	private LinearLayout layoutOne;
	@InjectView(R.id.register_layout_two)
	private LinearLayout layoutTwo;
	@InjectView(R.id.register_btn_yan)
	Button yanBtn;

	/**
	 * Seconds left before another code can be requested; initYanBtn resets it to 60 on each
	 * successful send and the countdown thread decrements it.
	 */
	int time = 60;
	/**
	 * Mirrors the send button's enabled state: false while counting down, true again when time
	 * reaches 0.
	 */
	boolean isOnclick = true;

	private HttpRequestByVolley mVolley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_forget);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(PublicMethod.getString(this, R.string.forget_title));
		mVolley = new HttpRequestByVolley(this);
	}

	

	/**
	 * The send-code branch only requires a non-empty phone, while isNext also demands exactly 11
	 * characters.
	 */
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.register_btn_yan:
			String phone = editPhone.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				sendNet(phone);
			} else {
				PublicMethod.showToast(this, "请填写手机号");
			}
			break;
		case R.id.register_btn:
			isNext();
			break;
		case R.id.register_over:
			isForgetNet();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks phone, password and confirmation in order and stops at the first failure; the
	 * password and phone number then go to setPasswordNet2.
	 */
	private void isForgetNet() {
		String phoneStr = editPhone.getText().toString();
		String yanStr = editYan.getText().toString();
		String wordStr1 = editWord1.getText().toString();
		String wordStr2 = editWord2.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			PublicMethod.showToast(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(wordStr1)) {
			PublicMethod.showToast(this, "密码不能为空");
		} else if (TextUtils.isEmpty(wordStr2)) {
			PublicMethod.showToast(this, "确认密码不能为空");
		} else if (!wordStr1.equals(wordStr2)) {
			PublicMethod.showToast(this, "密码前后不一致");
		} else {
			setPasswordNet2(phoneStr, wordStr1);
		}
	}

	/**
	 * The format check is length only, with no digit test: a 10-character entry gets the format
	 * toast, and any 11 characters pass to the code check.
	 */
	private void isNext() {
		String phoneStr = editPhone.getText().toString();
		String yanStr = editYan.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			PublicMethod.showToast(this, "手机号不能为空");
		} else if (phoneStr.length() != 11) {
			PublicMethod.showToast(this, "手机号格式不正确");
		} else if (TextUtils.isEmpty(yanStr)) {
			PublicMethod.showToast(this, "验证码不能为空");
		} else {
			setPasswordNet1(phoneStr, yanStr);
		}
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so the hidden step takes no layout space.
	 */
	public void setVisable(View view, boolean isVisable) {
		if (isVisable) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证码网络请求
	 */
	private void setPasswordNet1(String userName, String code) {
		// The server checks the phone and code pair; codeListener switches to the password step
		// when it is accepted.
		showLoadDialog();
		JSONObject head = HttpHelp.retrievePwdNet1(
				mVolley.initPublicParm(ForgetActivity.this), userName, code);
		mVolley.buildGetRequest(head, ErrorInfo.class, codeListener,
				myErrorListener);
	}

	/**
	 * 密码网络请求
	 */
	private void setPasswordNet2(String userName, String password) {
		showLoadDialog();
		JSONObject head = HttpHelp.retrievePwdNet2(
				mVolley.initPublicParm(ForgetActivity.this), userName, password);
		mVolley.buildGetRequest(head, ErrorInfo.class, passwordListener,
				myErrorListener);
	}

	/**
	 * The phone number is passed with a fixed "1" argument; sendListener starts the countdown only
	 * when the reply is "0000".
	 */
	private void sendNet(String userName) {
		showLoadDialog();
		JSONObject head = HttpHelp.sendMsgNet(
				mVolley.initPublicParm(ForgetActivity.this), userName, "1");
		mVolley.buildGetRequest(head, ErrorInfo.class, sendListener,
				myErrorListener);
	}

	/**
	 * A rejected code leaves layoutOne visible, so the user can correct it and retry; the server
	 * message is shown in both cases.
	 */
	private Response.Listener<ErrorInfo> codeListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if (response.getErrorCode().equals("0000")) {
				ForgetActivity.this.setVisable(layoutOne, false);
				ForgetActivity.this.setVisable(layoutTwo, true);
			}
			PublicMethod.showToast(ForgetActivity.this, response.getMessage());
		}
	};
	private Response.Listener<ErrorInfo> passwordListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if (response.getErrorCode().equals("0000")) {
				ForgetActivity.this.finish();
			}
			PublicMethod.showToast(ForgetActivity.this, response.getMessage());
		}
	};
	/**
	 * Because only a "0000" reply locks the button, a failed send leaves it enabled for an
	 * immediate retry.
	 */
	private Response.Listener<ErrorInfo> sendListener = new Response.Listener<ErrorInfo>() {
		@Override
		public void onResponse(ErrorInfo response) {
			dismissLoadDialog();
			if (response.getErrorCode().equals("0000")) {
				ForgetActivity.this.initYanBtn();
			}
			PublicMethod.showToast(ForgetActivity.this, response.getMessage());
		}
	};
	/**
	 * Shared by all three requests, so any transport failure gives the same generic network toast.
	 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
			PublicMethod.showToast(ForgetActivity.this, "网络异常");
		}
	};

	/**
	 * new Handler() binds to the calling thread's looper. It is reached from sendListener, which
	 * Volley delivers on the main thread, so the posted runnables touch yanBtn on the UI thread.
	 */
	private void initYanBtn() {
		final Handler handler = new Handler();
		time = 60;
		isOnclick = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				yanBtn.setEnabled(isOnclick);
			}
		});
		// Sleeps one second per loop. For example, after the first second time is 59 and the label
		// shows the 59-second wait; after sixty loops time is 0 and the loop ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (time > 0) {
					try {
						Thread.sleep(1000);
						time--;
						handler.post(new Runnable() {
							@Override
							public void run() {
								yanBtn.setText(time + "秒后重新获取");
								// The posted runnable reads time when it runs, not when it was
								// posted. The last one sees 0, then re-enables the button and sets
								// the retry label.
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
