/*
 * Signs a user in with phone and password, restoring the saved phone, password and checkbox states
 * from SharedPreferences when the screen opens. A POST carrying the phone, the password and, when
 * known, the push registration id goes out on the login button, on Enter in the password field, or
 * automatically when auto-login is on and the launching intent asks for it. On a 200 response the
 * user row is added to the local user_info table if its id is new, the session values are written
 * to preferences, the main screen opens and this activity is closed. The remember and auto-login
 * checkboxes write their flags to preferences as soon as they change.
 */
package com.shop.preferential.imgitem.login;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.data.DBHelper;
import com.shop.preferential.imgitem.MainWithFragmentActivity;
import com.shop.preferential.request.GsonRequest;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_pawss)
	private EditText et_pawss;
	@ViewInject(R.id.cb_remember_psw)
	private CheckBox cb_remember_psw;
	@ViewInject(R.id.cb_auto_login)
	private CheckBox cb_auto_login;
	/**
	 * Time of the last back press that did not exit; it starts at 0, so the first press never
	 * exits.
	 */
	private long nowTime;
	private SharedPreferencesUtils spUtils;
	/**
	 * Read from the field at login time and kept so the success handler stores exactly the
	 * password that was sent.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// activity is set before initsView, because an auto-login from there can reach listeners
		// that show toasts on it.
		activity = this;
		ViewUtils.inject(this);
		spUtils = SharedPreferencesUtils.getInstance(this);
		initActionBar("登录", R.mipmap.btn_goback, "", this);
		initsView();
	}
	private void initsView(){
		btn_login.setOnClickListener(this);
		et_pawss.setOnKeyListener(this);
		// The phone is filled in whenever one is saved; the password only when remember-password
		// was on.
		String phone = spUtils.getData("phone");
		if (!StringUtils.isEmpty(phone))
			et_mobile.setText(phone);
		if(spUtils.getBooleanData("isRemenberPsw")){
			cb_remember_psw.setChecked(true);
			String psw = spUtils.getData("password");
			et_pawss.setText(psw);
		}else {
			cb_remember_psw.setChecked(false);
		}
		// Auto-login fires only when the flag is set and the intent extra where equals
		// goto_loginactivity; it runs during onCreate, before the checkbox listeners below are
		// attached.
		if(spUtils.getBooleanData("isAutoLogin")){
			cb_auto_login.setChecked(true);
			String where = getIntent().getStringExtra("where");
			if (!StringUtils.isEmpty(where)){
				if(where.equals("goto_loginactivity"))
					actionLogin();
			}
		}else {
			cb_auto_login.setChecked(false);
		}

		// The listeners are attached after the initial setChecked calls, so restoring the saved
		// state does not write the flags back.
		cb_remember_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					spUtils.saveBooleanData("isRemenberPsw", true);
				else
					spUtils.saveBooleanData("isRemenberPsw", false);
			}
		});
		cb_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					spUtils.saveBooleanData("isAutoLogin", true);
				else
					spUtils.saveBooleanData("isAutoLogin",false);
			}
		});
	}
	/**
	 * 找回密码点击响应
	 *
	 * @param v
	 */
	public void findPsw(View v) {
		Intent intent = new Intent();
		intent.setClass(this, FindBackPswActivity.class);
		startActivity(intent);
	}

	/**
	 * 立即注册点击响应
	 *
	 * @param v
	 */
	public void register(View v) {
		Intent intent = new Intent();
		intent.setClass(this, RegisteredActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.btn_login:
			actionLogin();
			break;
		}
	}
	/***
	 * 登录
	 */
	private void actionLogin() {
		LogUtils.i("-------jpushid-----logio-----"+ JPushInterface.getRegistrationID(this));
		String phone = et_mobile.getText().toString();
		password = et_pawss.getText().toString();

		// The phone is trimmed for the check but sent untrimmed; an empty password fails here
		// before any request is made.
		if (!Utils.isMobileNO(phone.trim()) || StringUtils.isEmpty(password)) {
			Toast.makeText(this, "账号不符合标准或密码未填！", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> mPramas = new HashMap<>();
			mPramas.put("phone", phone);
			mPramas.put("password", password);
			// The push id is added only when non-empty, so the login request can reach the server
			// without it.
			String jpushid = BaseApplication.getJpushid();
			if (!StringUtils.isEmpty(jpushid)) {
				mPramas.put("jpushid",jpushid);
			}
			if (AbWifiUtil.isConnectivity(this)) {
				showProgressDialog("正在登录....");
				executeRequest(new GsonRequest<String>(Request.Method.POST, "http://203.0.113.10/Api/index/login", mPramas, responseListener(), errorListener()), "login");
			} else {
				ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
			}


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
					JSONObject jsonReponse = new JSONObject(responseString);
					String code = jsonReponse.getString("code");
					// Only code 200 counts as success; any other code closes the dialog and shows
					// the server's message.
					if (code.equals("200")) {
						cancelProgressDialog();
						ToastUtil.showToast(activity, "登录成功，即将进入主界面~");
						JSONObject userData = jsonReponse.getJSONObject("data");
						String userId = userData.getString("id");

						String iconImgUrl= userData.getString("simg");
						String phone = userData.getString("phone");
						String username = userData.getString("username");
						String token = userData.getString("token");
						String jpushid = userData.getString("jpushid");

						DBHelper dbHelper = BaseApplication.getDBhelper();

						// The loop leaves isHave true only if some row's id equals userId; an
						// empty table leaves it false, so the user is inserted.
						List<Map<String, Object>> ids = dbHelper.selectData("select id from user_info",null);
						String newid;
						boolean isHave = false;
						for (int i=0;i<ids.size();i++){
							newid = (String)ids.get(i).get("id");
							if (userId.equals(newid)){
								isHave = true;
								break;
							}else {
								isHave = false;
							}
						}
						if (!isHave){
							ContentValues values = new ContentValues();
							values.put("id",userId);
							values.put("phone",phone);
							values.put("simg",iconImgUrl);
							values.put("jpushid",jpushid);
							values.put("username",username);
							values.put("token",token);
							// The insert result is only logged, and a returning user's existing
							// row keeps its earlier token and push id.
							Log.e("LoginActivity-插入新用户到数据库后的索引位置",String.valueOf(dbHelper.insert("user_info",values)));
						}
						// The database helper is closed before the preferences are written.
						dbHelper.closeDb();
						//保存数据
						SharedPreferencesUtils spUtils = SharedPreferencesUtils.getInstance(activity);
						spUtils.saveData("phone", phone);
						spUtils.saveData("userId", userId);
						BaseApplication.setUserId(userId);
						spUtils.saveData("token",token);
						// Writes null when remember-password is off, which replaces any previously
						// stored password.
						spUtils.saveData("password",cb_remember_psw.isChecked() ? password : null);//只在记住密码时保存密码
						spUtils.saveData("jpushid",jpushid);
						// The stored icon URL is simg with the server address string put in front
						// of it.
						spUtils.saveData("iconImgUrl","http://203.0.113.10"+iconImgUrl);
						spUtils.saveData("username",username);
						Intent intent = new Intent();
						intent.setClass(activity, MainWithFragmentActivity.class);
						startActivity(intent);
						// The logged-in flag is saved and a true event is posted on the default
						// EventBus after the main screen is started but before this activity is
						// closed.
						SharedPreferencesUtils.getInstance(LoginActivity.this).saveBooleanData(Constants.USER_ISLOGIN,true);
						EventBus.getDefault().post(true);
						((BaseApplication)getApplication()).updataMyLocation();
						AppManager.getInstance().killActivity(LoginActivity.this);
					} else {
						cancelProgressDialog();
						ToastUtil.showToast(activity, jsonReponse.getString("message"));
					}
				} catch (JSONException e) {
					// A missing field in data also ends here; the dialog was already closed on the
					// 200 path, so only the stack trace is printed.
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
				cancelProgressDialog();
				ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
			}
		};
	}

	@Override
	public void onBackPressed() {
		// The toast is shown on every press, including the one that exits.
		ToastUtil.showToast(this, "再按一次退出程序");
		// 两次按键间隔小于2000毫秒时退出
		if ((System.currentTimeMillis() - nowTime) < 2000) {
			// Two presses 1500 ms apart exit; with 2500 ms between them the second press only
			// records a new time.
			AppManager.getInstance().AppExit(this);
		} else {
			nowTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEve) {
		boolean r = false;
		// Enter is consumed on both key down and key up so the field ignores it, but login runs
		// only on key down, once per press.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (keyEve.getAction() == KeyEvent.ACTION_DOWN)
				actionLogin();
			r = true;
		}
		return r;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to JPushInterface to match this activity's lifecycle.
		JPushInterface.onPause(LoginActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(LoginActivity.this);
	}

}
