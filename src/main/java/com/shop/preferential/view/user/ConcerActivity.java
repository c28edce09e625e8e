/*
 * Followed-shops screen that reuses SellerListActivity's list and paging, with the top filter bar
 * hidden. It supplies its own request body, which holds the person id and token, the page size and
 * the page number, and its own adapter. The list refreshes each time the screen resumes.
 */
package com.shop.preferential.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.adapter.SellerListAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.seller.SellerListActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 关注商铺界面
 */
public class ConcerActivity extends SellerListActivity {

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	LoginInfo loginInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutTop.setVisibility(View.GONE);
		setTitle("我的关注");
	}

	@Override
	public JSONObject initJson(int index,String type) {
		// Login info is read on the first request and cached. It must exist by then, since its id
		// is read right away.
		if(loginInfo==null){
			loginInfo = appLication.getLoginInfo();
		}
		JSONObject head = HttpHelp.concerNet(mVolley.initPublicParm(context),
				loginInfo.getPersonId(), loginInfo.getPersonToken(),PAGE_NUM + "",""+index);
		return head;
	}

	@Override
	public void initListView() {
		if (mAdapter == null) {
			mAdapter = new SellerListAdapter<>(context, mVolley.getImageLoader());
		}
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setHeaderTimeEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this call makes the first load as well.
		mListView.toRefreshing();
	}
}
