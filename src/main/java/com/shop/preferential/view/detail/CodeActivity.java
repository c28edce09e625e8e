/*
 * Shows a consumption-code image: onCreate reads the image URL and an id from the launching Intent
 * and loads the URL into a square network image view through the Volley ImageLoader. mVolley is
 * injected by the Guice @Inject annotation, and the image view is bound by @InjectView, so it can
 * be used only after setContentView. viewClick has only an empty default case, so clicks change
 * nothing.
 */
package com.shop.preferential.view.detail;

import android.os.Bundle;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.SquareNetworkImageView;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import roboguice.inject.InjectView;

/**
 * 
 * 消费码
 * 
 */
public class CodeActivity extends BaseActivity {

	private String imgUrl;
	private String hcoinsId;

	@InjectView(R.id.iv_image1)
	private SquareNetworkImageView imgeView;

	private ImageLoader mImageLoader;
	@Inject
	protected HttpRequestByVolley mVolley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_code);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(PublicMethod.getString(this, R.string.code_title));
		// The loader comes from the injected request helper, so mVolley must be injected before
		// this line runs.
		mImageLoader = mVolley.getImageLoader();
		imgUrl = getIntent().getStringExtra(Constants.IMG_URL);
		hcoinsId = getIntent().getStringExtra(Constants.HCOINS_ID);
		// The URL is passed as given; a missing extra leaves it null.
		imgeView.setImageUrl(imgUrl, mImageLoader);
	}

	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {

		default:
			break;
		}
	}

}
