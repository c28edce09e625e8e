/*
 * Runs the change-password screen for a user who is already logged in. The old password, new
 * password and confirmation are checked on the device first. Only when all three pass is a request
 * sent, and it carries the person id and token from the LoginInfo that onCreate reads from
 * appLication. When the reply's error code is "0000" the screen closes and the saved "passWord"
 * preference is blanked, so LoginActivity.readPhone no longer refills the old password; every
 * other reply only shows the server's message.
 */
package com.shop.preferential.view.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 修改密码类
 */
public class ChangePassActivity extends BaseActivity {
	@InjectView(R.id.login_edit_password1)
	private EditText editWord1;
	@InjectView(R.id.login_edit_password2)
	private EditText editWord2;
	@InjectView(R.id.login_edit_password3)
	private EditText editWord3;

	private HttpRequestByVolley mVolley;
	private Gson mGson;

	/**
	 * Set once in onCreate; startNet reads the person id and token from it, so it must hold a
	 * logged-in session before the button is pressed.
	 */
	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("修改密码");

		mVolley = new HttpRequestByVolley(this);
		mGson = new Gson();

		initApp();
		initRwShare();

		loginInfo = appLication.getLoginInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			isLoginNet();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failed check and shows one toast. For example, new "abc" with
	 * confirmation "abd" reports a mismatch and sends nothing. Only the old and new passwords
	 * reach startNet; the confirmation stays on the device.
	 */
	public void isLoginNet() {
		String wordStr1 = editWord1.getText().toString();
		String wordStr2 = editWord2.getText().toString();
		String wordStr3 = editWord3.getText().toString();
		if (TextUtils.isEmpty(wordStr1)) {
			PublicMethod.showToast(this, "原密码不能为空");
		} else if (TextUtils.isEmpty(wordStr2)) {
			PublicMethod.showToast(this, "新密码不能为空");
		} else if (TextUtils.isEmpty(wordStr3)) {
			PublicMethod.showToast(this, "确认密码不能为空");
		} else if (!wordStr3.equals(wordStr2)) {
			PublicMethod.showToast(this, "新密码和确认密码不一致");
		} else {
			startNet(wordStr1, wordStr2);
		}
	}

	/**
	 * The dialog is always dismissed and the server message is always shown, whatever the outcome.
	 * On "0000", finish() only schedules the close, so the preference write after it still runs.
	 */
	private Response.Listener<LoginInfo> myListener = new Response.Listener<LoginInfo>() {
		@Override
		public void onResponse(LoginInfo response) {
			dismissLoadDialog();
			if (response.getErrorCode().equals("0000")) {
				finish();
				shellRW.putStringValue("passWord", "");
			}
			PublicMethod.showToast(ChangePassActivity.this,
					response.getMessage());
		}
	};
	/**
	 * Only hides the loading dialog; a failed request shows no message and the screen stays open.
	 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
		}
	};

	/**
	 * Builds the request from the shared public parameters plus id, token, old and new password;
	 * the reply is parsed as LoginInfo and routed to myListener or myErrorListener.
	 */
	private void startNet(String password1, String password2) {
		showLoadDialog();
		JSONObject head = HttpHelp.passwordNet(
				mVolley.initPublicParm(ChangePassActivity.this),
				loginInfo.getPersonId(), loginInfo.getPersonToken(), password1,
				password2
				);
		mVolley.buildGetRequest(head, LoginInfo.class, myListener,
				myErrorListener);
	}

}
