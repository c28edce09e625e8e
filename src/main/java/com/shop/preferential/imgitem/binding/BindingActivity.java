/*
 * Shows the user's income, remaining amount and avatar from intent extras, and opens a binding
 * dialog whose kind depends on the bingType extra.
 */
package com.shop.preferential.imgitem.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.dialog.BinbingZfbDialog;
import com.shop.preferential.dialog.BinbingbankDialog;
import com.shop.preferential.views.CircleImageView;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
	private boolean zfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		Intent intent = getIntent();
		// Only the exact value zfb selects the BinbingZfbDialog and its title; any other value, or
		// a missing extra, selects the bank card path.
		zfb = "zfb".equals(intent.getStringExtra("bingType"));
		initActionBar(zfb ? "绑定支付宝" : "绑定银行卡", R.mipmap.btn_goback, "", this);
		((TextView) findViewById(R.id.tv_income)).setText(intent.getStringExtra("income"));
		((TextView) findViewById(R.id.tv_remain)).setText(intent.getStringExtra("remain"));
		// Loads the avatar only when simg is non-empty, appending its path to a fixed server
		// prefix.
		if (!StringUtils.isEmpty(intent.getStringExtra("simg"))) {
			ImageLoader.getInstance().displayImage("http://203.0.113.1" + intent.getStringExtra("simg"),
					(CircleImageView) findViewById(R.id.userIcon));
		}
		findViewById(R.id.btn_binding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.btn_binding:
				// Each tap builds and shows a new dialog instance.
				if (zfb) {
					new BinbingZfbDialog(this).show();
				} else {
					new BinbingbankDialog(this).show();
				}
				break;
		}
	}
}
