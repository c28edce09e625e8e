/*
 * Account screen that requests the user's balance, today's earnings and total earnings, and shows
 * them in three text views. The request is sent from onCreate and from onResume, and is skipped
 * when no login info is stored. A right button opens a web page with an explanation. viewClick
 * opens the records list or the withdrawal screen, and the latter gets the balance text currently
 * shown.
 */
package com.shop.preferential.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.shop.preferential.view.detail.WebViewActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 我的账户
 *
 */
public class MonenyActivity extends BaseActivity {

	@Inject
	protected HttpRequestByVolley mVolley;

	@InjectView(R.id.view_coupon_item1_text1)
	private TextView textMoney;
	@InjectView(R.id.view_coupon_item1_text2)
	private TextView textToday;
	@InjectView(R.id.view_coupon_item1_text3)
	private TextView textLucre;

	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_moneny);
		setupNavigationBar(R.id.navigation_bar);
		setTitle("我的帮币");
		addBackBtn(null);
		addRightBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentMsg = new Intent(MonenyActivity.this, WebViewActivity.class);
				intentMsg.putExtra("html", "http://vip.demo-shop.example:8001/daemon/bbsm.html");
				intentMsg.putExtra("title", "帮币说明");
				startActivity(intentMsg);
			}
		}, "帮币说明");

		initApp();
		// Login info is read once here and reused by onResume, so a login made while the screen is
		// open is not picked up.
		loginInfo = appLication.getLoginInfo();
		if (loginInfo != null)
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the figures each time the screen comes back to the foreground.
		if (loginInfo != null)
			startNet(loginInfo.getPersonId(), loginInfo.getPersonToken());
	}

	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.my_moneny_record_btn:// 记录提现

			PublicMethod.turnActivity(this, NotesActivity.class);
			break;

		case R.id.my_moneny_btn:

			Intent intentMsg = new Intent(this, WithdrawActivity.class);
			// Passes the balance as displayed. Before the first reply arrives, that is whatever
			// text the layout holds.
			intentMsg.putExtra(Constants.MONENY, textMoney.getText().toString());
			startActivity(intentMsg);
			break;

		default:
			break;
		}

	}

	private void startNet(String userId, String token) {
		showLoadDialog();
		JSONObject head = HttpHelp.findMoneyNet(mVolley.initPublicParm(this), userId, token);
		mVolley.buildGetRequest(head, MonenyInfo.class, myListener, myErrorListener);
	}

	/** 帮币信息的监听 */
	private Response.Listener<MonenyInfo> myListener = new Response.Listener<MonenyInfo>() {
		@Override
		public void onResponse(MonenyInfo response) {
			dismissLoadDialog();
			// Any other code shows the server's message and keeps the old figures.
			if (response.getErrorCode().equals("0000")) {
				textMoney.setText(response.getMoney());
				textToday.setText(response.getTodayLucre());
				textLucre.setText(response.getLucre());
			} else {
				PublicMethod.showToast(MonenyActivity.this, response.getMessage());
			}
		}
	};

	/** 帮币信息的错误监听 */
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is dismissed on both paths, so a failure does not leave it open.
			dismissLoadDialog();
			PublicMethod.showToast(MonenyActivity.this, "网络异常");
		}
	};

}
