/*
 * Entry screen for changing the transaction password, offering two routes: one row opens
 * UpTradePswoneActivity and the other opens UpTradePswtowActivity. On creation it shows the phone
 * number saved at login and passes the handler to TradePswSetUtil.isHaveTradePsw with the saved
 * userId. Any message that reaches the handler opens a dialog offering to set a password. The
 * dialog's yes button opens the same screen as the second row, and both of its buttons dismiss it.
 */
package com.shop.preferential.imgitem.login.trade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.dialog.CommonDialog;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.TradePswSetUtil;

/**
 * Description : 修改交易密码
 *
 */
public class UpTradePswActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ll_one) private LinearLayout one;
	@ViewInject(R.id.ll_tow) private LinearLayout tow;
	@ViewInject(R.id.tv_mobile) private TextView tv_mobile;

	/**
	 * Holds this activity so the anonymous handler can give it to CommonDialog. It is assigned in
	 * onCreate before checkIsHaveTradePsw runs, so it is set before the handler can receive
	 * anything.
	 */
	private Activity activity;
	private CommonDialog commonDialog;

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The message's fields are never read, so every message posted here opens the same
			// prompt, and each one replaces commonDialog with a new dialog.
			commonDialog = new CommonDialog(activity, "您好没有交易密码，去设置？",yesClickListener, noClickListener, "去设置", "不");
			commonDialog.show();
		}
	};

	private View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The activity is started before the dialog is dismissed. commonDialog must still
			// refer to the shown dialog at this point.
			startActivity(UpTradePswtowActivity.class);
			commonDialog.dismiss();
		}
	};

	private View.OnClickListener noClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commonDialog.dismiss();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_trade_psw);
		initActionBar("修改交易密码", R.mipmap.btn_goback, "", this);
		ViewUtils.inject(this);
		activity = this;

		one.setOnClickListener(this);
		tow.setOnClickListener(this);

		// 获取登录时保存的手机号码
		String phoneNumber = SharedPreferencesUtils.getInstance(this).getData("phone");
		if (!StringUtils.isEmpty(phoneNumber)){
			tv_mobile.setText(phoneNumber);
		}else {
			tv_mobile.setText("(手机号获取失败)");
		}

		// This runs last, after the views are injected and activity is set, because its reply may
		// arrive on the handler.
		checkIsHaveTradePsw();
	}

	// 校验用户是否设置了交易密码
	private void checkIsHaveTradePsw() {

		String userId = SharedPreferencesUtils.getInstance(this).getData("userId");
		// userId is passed on unchecked, so an empty or missing value goes straight to
		// TradePswSetUtil.
		new TradePswSetUtil(this, handler).isHaveTradePsw(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.ll_one:
				startActivity(UpTradePswoneActivity.class);
				break;
			case R.id.ll_tow:
				startActivity(UpTradePswtowActivity.class);
				break;
		}
	}

}
