/*
 * Logs a user in with phone and password. The fields are prefilled from the stored "phone" and
 * "passWord" preferences on every resume. On a "0000" reply, the returned LoginInfo goes to the
 * application object, the static Constants fields and the preferences (as Gson JSON). The typed
 * phone and password are then saved and the screen closes. Register and forget-password screens
 * open from links here.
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
import com.shop.preferential.constant.Constants;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 登录类
 */
public class LoginActivity extends BaseActivity {
	@InjectView(R.id.login_edit_phone)
	private EditText editPhone;
	@InjectView(R.id.login_edit_password)
	private EditText editWord;
	private HttpRequestByVolley mVolley;
	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(PublicMethod.getString(this, R.string.login_title));
		mVolley = new HttpRequestByVolley(this);
		mGson = new Gson();
		initApp();
		initRwShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so returning here picks up any change
		// to the stored values; after ChangePassActivity blanks "passWord", the password field is
		// refilled with that blank value.
		readPhone();
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			isLoginNet();
			break;
		case R.id.login_text_register:
			PublicMethod.turnActivity(this, RegisterActivity.class);
			break;
		case R.id.login_text_forget:
			PublicMethod.turnActivity(this, ForgetActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The phone and password must both be non-empty. There is no length check here, unlike
	 * ForgetActivity.isNext.
	 */
	public void isLoginNet() {
		String phoneStr = editPhone.getText().toString();
		String wordStr = editWord.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			PublicMethod.showToast(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(wordStr)) {
			PublicMethod.showToast(this, "密码不能为空");
		} else {
			startNet(phoneStr, wordStr);
		}
	}

	/**
	 * The session is stored in order: application object, static Constants, then the "personId",
	 * "token" and "loginInfo" preferences. writePhone then saves the field contents, and only
	 * after a "0000" reply, so failed logins never overwrite the saved credentials.
	 */
	private Response.Listener<LoginInfo> myListener = new Response.Listener<LoginInfo>() {
		@Override
		public void onResponse(LoginInfo response) {
			dismissLoadDialog();
			if (response.getErrorCode().equals("0000")) {
				finish();
				appLication.setLoginInfo(response);
				Constants.PERSON_ID = response.getPersonId();
				Constants.TOKEN_ID = response.getPersonToken();
				shellRW.putStringValue("personId", Constants.PERSON_ID);
				shellRW.putStringValue("token", Constants.TOKEN_ID);
				shellRW.putStringValue("loginInfo", mGson.toJson(response));
				writePhone();
			}
			PublicMethod.showToast(LoginActivity.this, response.getMessage());
		}
	};
	/**
	 * Only hides the loading dialog; no message is shown on a transport failure.
	 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
		}
	};

	private void startNet(String name, String password) {
		showLoadDialog();
		JSONObject head = HttpHelp.loginNet(
				mVolley.initPublicParm(LoginActivity.this), name, password);
		mVolley.buildGetRequest(head, LoginInfo.class, myListener,
				myErrorListener);
	}

	/**
	 * Saves what the fields hold at reply time, not the arguments passed to startNet, so an edit
	 * made while the request was pending is what gets stored.
	 */
	private void writePhone() {
		String phoneStr = editPhone.getText().toString();
		String wordStr = editWord.getText().toString();
		shellRW.putStringValue("phone", phoneStr);
		shellRW.putStringValue("passWord", wordStr);
	}

	/**
	 * These values are written only by writePhone, and "passWord" is also blanked by
	 * ChangePassActivity.
	 */
	private void readPhone() {
		String phoneStr = shellRW.getStringValue("phone");
		String wordStr = shellRW.getStringValue("passWord");
		editPhone.setText(phoneStr);
		editWord.setText(wordStr);
	}
}
