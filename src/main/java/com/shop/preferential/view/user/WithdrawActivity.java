/*
 * Withdrawal screen: it shows the balance passed in the intent and checks that the amount, trade
 * password and account fields are filled. It then sends those values, with the stored person id
 * and token, through the injected Volley helper. initApp runs before appLication is read for the
 * LoginInfo. startNet opens a loading dialog, and both listeners close it. On error code 0000 with
 * a non-empty money value, the shown balance is replaced. The server message is toasted for every
 * parsed reply, and a fixed text is toasted on network errors.
 */
package com.shop.preferential.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.pojo.MonenyInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 
 * @Title：提现界面
 * @Description:
 */
public class WithdrawActivity extends BaseActivity {
	/** 金额 **/
	@InjectView(R.id.witchdraw_edit_moneny)
	private EditText editMoneny;
	/** 支付宝账号 **/
	@InjectView(R.id.witchdraw_edit_num)
	private EditText editNum;
	/** 密码 **/
	@InjectView(R.id.witchdraw_edit_password)
	private EditText editPassword;
	/** 显示钱 **/
	@InjectView(R.id.view_coupon_item1_text1)
	private TextView textMoney;
	/**
	 * This is captured once in onCreate, so a login change made after the screen opens is not seen
	 * here.
	 */
	LoginInfo loginInfo;
	/******网络请求********/
	@Inject
	protected HttpRequestByVolley mVolley;
	/**
	 * Holds the balance text from the Constants.MONENY extra. It is shown as-is in textMoney until
	 * a successful reply replaces that text.
	 */
	String myMoneny;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_view);
		setupNavigationBar(R.id.navigation_bar);
		setTitle("\u63d0\u73b0");
		addBackBtn(null);
		initApp();
		loginInfo = appLication.getLoginInfo();
		myMoneny = getIntent().getStringExtra(Constants.MONENY);
		textMoney.setText(myMoneny);
	}
	/**
	 * 添加点击事件
	 * 
	 * @param view
	 */
	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.my_moneny_btn://提现
			isStartNet();
			break;
		case R.id.my_moneny_record_btn://提现记录
			PublicMethod.turnActivity(this, NotesActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断条件
	 */
	public void isStartNet() {
		String moneny = editMoneny.getText().toString();
		String password = editPassword.getText().toString();
		String userName = editNum.getText().toString();
		// The checks run in the order amount, password, account, so only the first empty field is
		// reported. The amount is not checked to be numeric.
		if (TextUtils.isEmpty(moneny)) {
			PublicMethod.showToast(this, "\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (TextUtils.isEmpty(password)) {
			PublicMethod.showToast(this, "\u4ea4\u6613\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (TextUtils.isEmpty(userName)) {
			PublicMethod.showToast(this, "\u652f\u4ed8\u5b9d\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
		} else {
			// The field values go to startNet as raw, untrimmed strings.
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken(), moneny, password, userName);
		}
	}
	/********************************** 网络请求 *********************************/
	private void startNet(String personId,String token,String moneny,String password,String userName) {
		showLoadDialog();
		// HttpHelp.getMoneyNet combines the shared parameters from initPublicParm with the
		// withdrawal fields into the JSON head. buildGetRequest then parses the reply into
		// MonenyInfo.
		JSONObject head = HttpHelp.getMoneyNet(mVolley.initPublicParm(this),personId, token, moneny, password, userName);			
		mVolley.buildGetRequest(head, MonenyInfo.class, myListener, myErrorListener);
	}
    /**
	 * 正确监听 
	 **/
	private Response.Listener<MonenyInfo> myListener = new Response.Listener<MonenyInfo>() {
		@Override
		public void onResponse(MonenyInfo response) {
			dismissLoadDialog();
			// Error code 0000 marks success. The server's message is toasted below whatever the
			// code is.
			if (response.getErrorCode().equals("0000")) {
				if(!TextUtils.isEmpty(response.getMoney())){
					textMoney.setText(response.getMoney());	
				}
			}
			PublicMethod.showToast(WithdrawActivity.this, response.getMessage());
		}
	};
	/**
	 * 错误监听
	 **/
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissLoadDialog();
			PublicMethod.showToast(WithdrawActivity.this, "\u7f51\u7edc\u5f02\u5e38");
		}
	};

}
