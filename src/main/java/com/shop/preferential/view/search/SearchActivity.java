/*
 * Seller search screen built on SellerListActivity's list and paging. The keyword is taken from
 * the edit box when the search button is pressed, the list is cleared and a refresh is started,
 * and initJson sends that keyword with each page request while leaving order and distance null.
 * The filter bar is hidden and, unlike the base, the list does not refresh on its own when opened.
 */
package com.shop.preferential.view.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.adapter.SellerListAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.seller.SellerListActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SearchActivity extends SellerListActivity {

	@InjectView(R.id.selected_view_edit)
	private EditText editText;

	String search;

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);

		layoutTop.setVisibility(View.GONE);
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.search_view);

	}

	@Override
	public void initListView() {
		if (mAdapter == null) {
			mAdapter = new SellerListAdapter<SellerListInfo.SellerInfo>(
					context, mVolley.getImageLoader());
		}
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	public void viewClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.item_btn_back:
			finish();
			break;
		case R.id.item_btn_search:
			search = editText.getText().toString();
			// An empty keyword only shows a toast; the results already shown stay.
			if (!TextUtils.isEmpty(search)) {
				mAdapter.clearList();
				mListView.toRefreshing();
			} else {
				PublicMethod.showToast(this, "搜索内容不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public JSONObject initJson(int pageIndex, String type) {
		
		Log.e("search", "==="+search);

		String log = "";
		String lat = "";
		String cityName = "";
		String city = "";
		// A city selection sends longitude, latitude and area name with an empty area id;
		// otherwise only the area id is sent; with no cityInfo all four stay empty.
		if (cityInfo != null) {
			if (cityInfo.isCity()) {
				log = cityInfo.getLog();
				lat = cityInfo.getLat();
				cityName = cityInfo.getAreaName();
			} else {
				city = cityInfo.getAreaId();
			}
		}
		JSONObject head = HttpHelp.sellerListNet(
				mVolley.initPublicParm(context), log, lat, city,
				PAGE_NUM + "", "" + pageIndex, type, null, null, cityName,
				search);
		return head;
	}
}
