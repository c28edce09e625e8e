/*
 * Splash screen that shows a background image for about three seconds and then opens MainActivity,
 * while it replays a saved login alongside. StartTask sleeps in one-second steps off the main
 * thread, and its onPostExecute makes the switch. If a phone number is stored, isNet sends a login
 * with the stored phone and password. A successful reply updates the application's login info, the
 * id and token in Constants, and the stored values. Login errors are ignored, and the splash
 * timing does not depend on the login.
 */
package com.shop.preferential.view.start;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.main.MainActivity;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	/**
	 * Splash length in milliseconds. The loop counts in 1000 ms steps, so 3000 means three sleeps.
	 */
	private final int STOP_TIME = 3000;
	private StartTask mStartTask;

	/** 网络访问 */
	private HttpRequestByVolley mVolley;
	private Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initImageView();
		startTask();
		initApp();
		initRwShare();
		mVolley = new HttpRequestByVolley(this);
		mGson = new Gson();
		isNet();
	}

	private void initImageView() {
		((ImageView) findViewById(R.id.start_img_bg))
				.setBackgroundResource(R.drawable.splash);
	}

	/**
	 * 延时后界面跳转
	 */

	private void startTask() {
		mStartTask = new StartTask();
		mStartTask.execute();
	}

	private class StartTask extends AsyncTask<String, Void, Integer> {
		boolean flag = true;
		@Override
		protected Integer doInBackground(String... params) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
				}
			});
			try {
				thread.start();
				int counter = 0;
				// counter goes 1000, 2000, 3000, and at 3000 the flag turns false. An interrupted
				// sleep jumps to the empty catch, ends the wait early and still returns 0.
				while (flag) {
					Thread.sleep(1000);
					counter += 1000;
					if (counter >= STOP_TIME) {
						flag = false;
					}
				}
			} catch (Exception e) {
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			trunActivity();
			finish();
		}

	}

	public void trunActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/** 登录的监听 */
	private Response.Listener<LoginInfo> myListener = new Response.Listener<LoginInfo>() {

		@Override
		public void onResponse(LoginInfo response) {
			// Only code "0000" counts. The id and token go into Constants for later screens and
			// into shellRW for later launches, and the whole reply is kept as JSON.
			if (response.getErrorCode().equals("0000")) {
				appLication.setLoginInfo(response);
				Constants.PERSON_ID = response.getPersonId();
				Constants.TOKEN_ID = response.getPersonToken();
				shellRW.putStringValue("personId", Constants.PERSON_ID);
				shellRW.putStringValue("token", Constants.TOKEN_ID);
				shellRW.putStringValue("loginInfo", mGson.toJson(response));
			}
		}
	};

	/** 登录的错误监听 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * 初始化网络接口
	 */
	private void startNet(String name, String password) {
		JSONObject head = HttpHelp.loginNet(mVolley.initPublicParm(this), name,
				password);
		mVolley.buildGetRequest(head, LoginInfo.class, myListener,
				myErrorListener);
	}

	private void isNet() {
		String phoneStr = shellRW.getStringValue("phone");
		String wordStr = shellRW.getStringValue("passWord");
		// With no stored phone, no login is tried. The password is sent as read, even if empty.
		if (!TextUtils.isEmpty(phoneStr)) {
			startNet(phoneStr, wordStr);
		}
	}
}
