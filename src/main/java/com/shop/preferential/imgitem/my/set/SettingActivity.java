/*
 * Settings screen whose four rows open the login password, trade password, reminder and feedback
 * screens, while the action bar's left icon closes it. One click listener, this activity, serves
 * both the rows and the action bar.
 */
package com.shop.preferential.imgitem.my.set;

import android.os.Bundle;
import android.view.View;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.login.UpLoginPassActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswActivity;
import com.shop.preferential.imgitem.withdraw.FeedBackActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initActionBar("设置", R.mipmap.btn_goback, "", this);
		// Each of these ids must exist in activity_setting, or findViewById returns null and
		// setting the listener throws.
		for (int id : new int[]{R.id.tv_up_login_pass, R.id.tv_up_trade_psw, R.id.tv_remind_set, R.id.tv_feedback}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The back icon is not in the loop above, so its clicks arrive through the listener
			// handed to initActionBar.
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_up_login_pass:
				startActivity(UpLoginPassActivity.class);
				break;
			case R.id.tv_up_trade_psw:
				startActivity(UpTradePswActivity.class);
				break;
			case R.id.tv_remind_set:
				startActivity(RemindSetActivity.class);
				break;
			case R.id.tv_feedback:
				startActivity(FeedBackActivity.class);
				break;
		}
	}
}
