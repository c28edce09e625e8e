/*
 * Reuses SellerListAdapter's seller rows but changes the tap action: instead of opening merchant
 * details, a tap opens CodeActivity with the seller's QR image URL passed under Constants.IMG_URL.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.toolbox.ImageLoader;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.view.detail.CodeActivity;

public class ConsumeAdapter extends SellerListAdapter {
	public ConsumeAdapter(Activity context, ImageLoader imageLoader) {
		super(context, imageLoader);
	}

	public void initClick(SellerListInfo.SellerInfo info) {
		Intent intentMsg = new Intent(context, CodeActivity.class);
		intentMsg.putExtra(Constants.IMG_URL, info.getQrImage());
		context.startActivity(intentMsg);
	}
}
