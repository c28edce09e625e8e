/*
 * Discount seller list: the base screen with its filter bar hidden and a discount title, whose
 * page requests go to discountListNet.
 */
package com.shop.preferential.view.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.utils.PublicMethod;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class DisCountActivity extends SellerListActivity {

	@InjectView(R.id.near_top_layout)
	private LinearLayout layoutTop;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);

		layoutTop.setVisibility(View.GONE);
		setTitle(PublicMethod.getString(this, R.string.discount_title));
	}

	@Override
	public JSONObject initJson(int pageIndex, String type) {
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
		JSONObject head = HttpHelp.discountListNet(
				mVolley.initPublicParm(context), log, lat, city,
				PAGE_NUM + "", "" + pageIndex, cityName);
		return head;
	}
}
