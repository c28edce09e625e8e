/*
 * Seller list for a keyword handed over in the launching intent's "search" extra. The filter bar
 * is hidden, and the base list setup still refreshes on open when no listType extra is present;
 * each page request rereads the keyword and sends it without order or distance.
 */
package com.shop.preferential.view.search;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.view.seller.SellerListActivity;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SearchShopActivity extends SellerListActivity {

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	String search;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);

		layoutTop.setVisibility(View.GONE);
		setTitle("商家列表");
	}

	@Override
	public JSONObject initJson(int pageIndex, String type) {

		// Read on every page request, not once in onCreate.
		Bundle bData = getIntent().getExtras();
		search = bData.getString("search");
		Log.e("search", "==="+search);
		String log = "";
		String lat = "";
		String cityName = "";
		String city = "";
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
