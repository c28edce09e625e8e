/*
 * Consumption-history screen built on SellerListActivity, with the top bar hidden and a two-tab
 * bar shown. A tab sets type to "0" or "1", resets to page 1, clears the adapter and refreshes.
 * initJson sends that type with the person id, token, page size and page number. Each tab's
 * selected and enabled flags are kept opposite, so the active tab cannot be tapped again.
 */
package com.shop.preferential.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.adapter.ConsumeAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.seller.SellerListActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ConsumeActivity extends SellerListActivity {

	@InjectView(R.id.near_consume_layout)
	private LinearLayout layoutConsume;

	@InjectView(R.id.near_consume_layout_1)
	private LinearLayout layoutConsume1;// 全部
	@InjectView(R.id.near_consume_layout_2)
	private LinearLayout layoutConsume2;

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutTop.setVisibility(View.GONE);
		layoutConsume.setVisibility(View.VISIBLE);
		setTitle("我的消费");

		// Both helpers run and the later one wins, leaving the first tab active.
		layoutDingSelect();
		layoutAllSelect();
	}

	@Override
	public JSONObject initJson(int index, String type) {

		// Login info is read on the first request and cached; its id is read at once, so it must
		// exist by then.
		if (loginInfo == null) {
			loginInfo = appLication.getLoginInfo();
		}
		JSONObject head = HttpHelp.myConsumeNet(mVolley.initPublicParm(context),
				loginInfo.getPersonId(), loginInfo.getPersonToken(), PAGE_NUM + "",
				"" + index, type);
		return head;
	}

	@Override
	public void tabClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.near_consume_layout_1:
			layoutAllSelect();
			type = "0";
			// The page is reset before the refresh so paging starts over for the new type.
			pageIndex = 1;
			mAdapter.clearList();
			mListView.toRefreshing();
			break;
		case R.id.near_consume_layout_2:
			layoutDingSelect();
			type = "1";
			pageIndex = 1;
			mAdapter.clearList();
			mListView.toRefreshing();
			break;

		default:
			break;
		}
	}

	private void layoutDingSelect() {
		// The active tab is selected and disabled, and the other is cleared and enabled. Tab 1
		// maps to type "0" and tab 2 to type "1".
		layoutConsume2.setSelected(true);
		layoutConsume1.setEnabled(true);
		layoutConsume2.setEnabled(false);
		layoutConsume1.setSelected(false);
	}

	private void layoutAllSelect() {
		layoutConsume1.setSelected(true);
		layoutConsume1.setEnabled(false);
		layoutConsume2.setEnabled(true);
		layoutConsume2.setSelected(false);
	}

	@Override
	public void initListView() {
		if (mAdapter == null) {
			mAdapter = new ConsumeAdapter(context, mVolley.getImageLoader());
		}
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderTimeEnable(true);
		mListView.setXListViewListener(mListViewListener);
		// Starts the first load here only when the inherited typeStr is empty.
		if(TextUtils.isEmpty(typeStr))
			mListView.toRefreshing();
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

}
