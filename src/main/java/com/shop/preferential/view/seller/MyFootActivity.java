/*
 * Lists the signed-in user's browsing history using the base screen's paging, with the filter bar
 * hidden.
 */
package com.shop.preferential.view.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.pojo.LoginInfo;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 我的足迹
 * 
 */
public class MyFootActivity extends SellerListActivity {

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);

		layoutTop.setVisibility(View.GONE);
		setTitle("我的足迹");
	}

	@Override
	public JSONObject initJson(int pageIndex, String type) {
		LoginInfo loginInfo = appLication.getLoginInfo();
		JSONObject head = HttpHelp.myFootNet(mVolley.initPublicParm(context),
				loginInfo.getPersonId(), loginInfo.getPersonToken(),
				PAGE_NUM + "", "" + pageIndex);
		return head;
	}
}
