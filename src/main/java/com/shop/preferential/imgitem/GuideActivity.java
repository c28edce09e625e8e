/*
 * Shows the guide screen, and on its start button opens LoginActivity with SplashActivity's login
 * code in the where extra.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.login.LoginActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("where", SplashActivity.GOTO_LOGINACTIVITY);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing back from login does not
		// return here.
		finish();
	}
}
