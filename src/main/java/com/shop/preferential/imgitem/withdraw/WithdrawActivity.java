/*
 * Withdrawal screen: it shows the income and remaining balance handed in by the caller, lets the
 * user switch between the ZFB and YHK panels, and posts an amount and trade password to the
 * server. On creation it asks TradePswSetUtil whether the user has a trade password. That helper
 * is given this activity's handler, and any message it sends opens a dialog that either goes to
 * UpTradePswtowActivity or closes the screen. The simg, income and remain extras are kept in
 * fields so they can be forwarded to BindingActivity when a binding is changed, and remain is
 * overwritten by the server's reply after a successful withdrawal.
 */
package com.shop.preferential.imgitem.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.dialog.CommonDialog;
import com.shop.preferential.imgitem.binding.BindingActivity;
import com.shop.preferential.imgitem.login.trade.UpTradePswtowActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.utils.TradePswSetUtil;
import com.shop.preferential.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_income)
	private TextView tv_income;
	@ViewInject(R.id.tv_remain)
	private TextView tv_remain;
	@ViewInject(R.id.userIcon)
	private CircleImageView userIcon;

	@ViewInject(R.id.tv_zfb_change_bind)
	private TextView tv_zfb_change_bind;
	@ViewInject(R.id.tv_yhk_change_bind)
	private TextView tv_yhk_change_bind;

	@ViewInject(R.id.tv_zfb)
	private TextView tv_zfb;
	@ViewInject(R.id.tv_yhk)
	private TextView tv_yhk;
	// 两个三角形图标
	@ViewInject(R.id.trangle_zfb)
	private ImageView trangle_zfb;
	@ViewInject(R.id.trangle_yhk)
	private ImageView trangle_yhk;
	// zfb和yhk的布局
	@ViewInject(R.id.zfb)
	private LinearLayout zfb;
	@ViewInject(R.id.yhk)
	private LinearLayout yhk;

	// 输入框
	@ViewInject(R.id.et_zfb_withdraw_number)
	private EditText et_zfb_withdraw_number;
	@ViewInject(R.id.et_zfb_withdraw_trade_psw)
	private EditText et_zfb_withdraw_trade_psw;
	@ViewInject(R.id.et_yhk_withdraw_number)
	private EditText et_yhk_withdraw_number;
	@ViewInject(R.id.et_yhk_withdraw_trade_psw)
	private EditText et_yhk_withdraw_trade_psw;

	@ViewInject(R.id.btn_zfb_ok)
	private Button btn_zfb_ok;
	@ViewInject(R.id.btn_yhk_ok)
	private Button btn_yhk_ok;
	//判断用手机支付宝提现还是用银行卡提现的标志
	private static final String ZFB="1";
	private static final String YHK="2";
	/**
	 * Extras read in onCreate; each is null if the starting intent did not carry it, and income
	 * and remain are shown as given.
	 */
	private String simg;
	private String income;
	private String remain;
	/**
	 * Receives messages from TradePswSetUtil. handleMessage ignores msg.what and the data, so
	 * every message it gets builds and shows a new prompt dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			commonDialog = new CommonDialog(activity, "您好没有交易密码，去设置？",
					yesClickListener, noClickListener);
			commonDialog.show();
		}
	};
	/**
	 * Assigned only inside handler, and both listeners below dismiss it, so they can only run once
	 * handler has created and shown it.
	 */
	private CommonDialog commonDialog;
	/**
	 * Declining the prompt closes this screen as well as the dialog.
	 */
	private View.OnClickListener noClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commonDialog.dismiss();
			finish();
		}
	};

	private View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// startActivity(Class) is the BaseActivity helper; the dialog is dismissed after
			// starting, and this screen stays open behind the new one.
			startActivity(UpTradePswtowActivity.class);//去那修改交易密码的界面
			commonDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initActionBar("提现", R.mipmap.btn_goback, "", this);
		// Injection must come after setContentView, because ViewUtils resolves the @ViewInject ids
		// against the inflated layout; initsView depends on those fields being non-null.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		remain = intent.getStringExtra("remain");
		income = intent.getStringExtra("income");
		simg=intent.getStringExtra("simg");
		checkIsHaveTradePsw();  //检查是否有交易密码
		initsView();
	}

	/**
	 * Wires all click handling and sets the starting state: the ZFB panel and its triangle are
	 * made visible, while the YHK panel keeps whatever visibility the layout gives it.
	 */
	private void initsView() {
		tv_zfb.setOnClickListener(this);
		tv_yhk.setOnClickListener(this);
		tv_zfb_change_bind.setOnClickListener(this);
		tv_yhk_change_bind.setOnClickListener(this);
		trangle_zfb.setVisibility(View.VISIBLE);
		zfb.setVisibility(View.VISIBLE);
		btn_zfb_ok.setOnClickListener(this);
		btn_yhk_ok.setOnClickListener(this);


		if (AbWifiUtil.isConnectivity(activity)) {   //显示头像
			// The avatar loads only when connected and simg is non-empty; simg is appended to a
			// fixed host, so it is treated as a path, not a full URL.
			if (!StringUtils.isEmpty(simg)) {
				ImageLoader.getInstance().displayImage("http://203.0.113.1" + getIntent().getStringExtra("simg"), userIcon);
			}
		}else{
			ToastUtil.showToast(activity,getResources().getString(R.string.network_connect_failed));
		}
		tv_income.setText(income);
		tv_remain.setText(remain);
	}

	/**
	 *  检查是否有交易密码，没有就显示提示框
	 */
	private void checkIsHaveTradePsw() {
		// The userId saved in SharedPreferences is the account the helper checks.
		new TradePswSetUtil(WithdrawActivity.this,handler).isHaveTradePsw(SharedPreferencesUtils.getInstance(WithdrawActivity.this).getData("userId"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:	//返回
			finish();
			break;
		case R.id.tv_zfb:   //点击支付宝文字
			// clearLayout hides both panels first, so after a tab click exactly one panel is
			// visible.
			clearLayout();
			trangle_yhk.setVisibility(View.GONE);
			trangle_zfb.setVisibility(View.VISIBLE);
			zfb.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_yhk:	//点击银行卡文字
			clearLayout();
			trangle_yhk.setVisibility(View.VISIBLE);
			trangle_zfb.setVisibility(View.GONE);
			yhk.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_zfb_ok:
			String zfb_number = et_zfb_withdraw_number.getText().toString();
			String zfb_trade_psw = et_zfb_withdraw_trade_psw.getText()
					.toString();
			// The amount is checked before the password, so with both fields empty only the amount
			// toast shows. No numeric check is done; the raw text is sent as price.
			if (StringUtils.isEmpty(zfb_number)) {
				ToastUtil.showToast(WithdrawActivity.this, "请输入提现金额！");
			} else if (StringUtils.isEmpty(zfb_trade_psw)) {
				ToastUtil.showToast(WithdrawActivity.this, "请输入交易密码！");
			} else {
				actionWithdraw(ZFB,zfb_number,zfb_trade_psw);
			}
			break;
		case R.id.tv_zfb_change_bind:   //修改绑定
			// Forwards the three extras this screen received plus bingType "zfb"; the yhk branch
			// below does the same with "yhk".
			Intent mintent = new Intent();
			mintent.putExtra("simg",simg);
			mintent.putExtra("income",income);
			mintent.putExtra("remain",remain);
			mintent.putExtra("bingType","zfb");
			mintent.setClass(this, BindingActivity.class);
			startActivity(mintent);
			break;
		case R.id.btn_yhk_ok:
			String yhk_number = et_yhk_withdraw_number.getText().toString();
			String yhk_trade_psw = et_yhk_withdraw_trade_psw.getText()
					.toString();
			if (StringUtils.isEmpty(yhk_number)) {
				ToastUtil.showToast(WithdrawActivity.this, "请输入提现金额！");
			} else if (StringUtils.isEmpty(yhk_trade_psw)) {
				ToastUtil.showToast(WithdrawActivity.this, "请输入交易密码！");
			}else{
				actionWithdraw(YHK,yhk_number,yhk_trade_psw);
			}
			break;
		case R.id.tv_yhk_change_bind:  //修改绑定
            Intent mintent1 = new Intent();
            mintent1.putExtra("simg",simg);
            mintent1.putExtra("income",income);
            mintent1.putExtra("remain",remain);
            mintent1.putExtra("bingType","yhk");
            mintent1.setClass(this, BindingActivity.class);
            startActivity(mintent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交提现
	 * @param type (type=1(支付宝) type=2（银行卡))
	 * @param price 提现金额
	 * @param pass 交易密码
	 *
	 */
	private void actionWithdraw(final String type, final String price, final String pass ) {
		// Connectivity is checked once, before the delay; with no connection only a toast appears
		// and no progress dialog is opened.
		if (AbWifiUtil.isConnectivity(WithdrawActivity.this)) {
			showProgressDialog("正在提交提现....");
			// The request is built inside a Handler message delivered 1000 ms later, so the
			// progress dialog is up for at least that second before the POST starts, and userId is
			// read only then.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					RequestParams params = new RequestParams();
					params.addBodyParameter("id", SharedPreferencesUtils.getInstance(activity).getData("userId"));
					params.addBodyParameter("price", price);
					params.addBodyParameter("type", type);
					params.addBodyParameter("pass", pass);
					// Body fields: id from preferences, price as typed, type "1" for ZFB or "2"
					// for YHK, and pass as the trade password.
					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/take", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---",responseString);
							try {
								JSONObject obj = new JSONObject(responseString);
								String message = obj.getString("message");
								// Only code "200" replaces remain with data.money and refreshes
								// the balance text. For example, a reply with code "200" and money
								// "50" makes tv_remain show 50. Any other code just shows the
								// server's message.
								if (obj.getString("code").equals("200")) {
									remain = obj.getJSONObject("data").getString("money");
									tv_remain.setText(remain);
								}cancelProgressDialog();
								ToastUtil.showToast(activity, message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On a network failure the dialog is closed and no message is shown.
							cancelProgressDialog();
						}
					});
				}
			}.sendEmptyMessageDelayed(1,1000);
		}else{
			ToastUtil.showToast(WithdrawActivity.this, getResources()
					.getString(R.string.network_connect_failed));
		}
	}


	/**
	 * 清楚布局图标以方便切换时候的处理 Clear layout
	 */
	private void clearLayout() {
		// Only the panels are hidden; callers set the triangle icons themselves.
		yhk.setVisibility(View.GONE);
		zfb.setVisibility(View.GONE);
	}
}
