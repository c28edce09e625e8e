/*
 * Shows the user's income and remaining balance passed in by the launching Intent, plus one
 * ListView that switches between three paged record lists fetched by POST from endpoints named
 * after each list key. Tapping a tab calls getDataList with page 1 and the clear flag. If that
 * tab's adapter already exists, the adapter is just reattached; otherwise a request is sent after
 * a delay and the JSON "list" array is appended to that tab's adapter. Scrolling to the last row
 * while idle calls onLoadMore, which bumps the active tab's page counter and requests the next
 * page without clearing. The type field records the active tab and is set before each tab load, so
 * later paging targets that tab.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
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
import com.shop.preferential.adapter.moneymanager.AwardAdapter;
import com.shop.preferential.adapter.moneymanager.DetailAdapter;
import com.shop.preferential.adapter.moneymanager.FavorableAdapter;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.withdraw.DiXianActivity;
import com.shop.preferential.imgitem.withdraw.WithdrawActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbJsonUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyManagerActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.favorable)
	private TextView favorable ;
	@ViewInject(R.id.awary)
	private TextView awary ;
	@ViewInject(R.id.detail)
	private TextView detail ;
	@ViewInject(R.id.tv_income)
	private TextView tv_income ;
	@ViewInject(R.id.tv_remain)
	private TextView tv_remain ;
	@ViewInject(R.id.btnOutMoney)
	private Button btn_out ;
	@ViewInject(R.id.btnputMoney)
	private Button btn_put_money ;
	@ViewInject(R.id.userIcon)
	private CircleImageView userIcon;
	
	
	ListView myMoneyIncomeList ;
	
	private FavorableAdapter favorableAdapter ;
	private AwardAdapter awardAdapter ;
	private DetailAdapter detailAdapter ;
	
	/**
	 * Each key is both the tab identifier and the endpoint name appended to the request path, so
	 * changing a key changes the URL that is called.
	 */
	private static final String FAVOR = "spendfanli" ;
	private static final String AWARD = "friendfanli" ;
	private static final String DETAIL = "takemingxi" ;
	
	private String remain , income , simg ;
	
	/**
	 * Per-tab page counters, kept separate so that switching tabs leaves each tab's paging
	 * position alone; each refresh method resets its counter to 1 on a clearing load.
	 */
	private int f_page = 1 , a_page = 1 , d_page = 1 ;
	
	/**
	 * The active tab, which onLoadMore reads to pick the counter and endpoint; it starts as FAVOR
	 * to match the first load in initData.
	 */
	private String type = FAVOR ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_manager);
		ViewUtils.inject(this);
		initActionBar("我的帮币", R.mipmap.btn_goback, "", this);
		initView();
		initData();
	}

	private void initView() {
		myMoneyIncomeList = (ListView)findViewById(R.id.myMoneyIncomeList);
		myMoneyIncomeList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped and the last adapter row is on screen,
				// e.g. with 20 rows it fires when getLastVisiblePosition() returns 19.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		favorable.setOnClickListener(this);
		awary.setOnClickListener(this);
		detail.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		btn_put_money.setOnClickListener(this);
		
		Intent intent = getIntent();
		// These values come only from the launching Intent and are null when an extra is absent;
		// setIconView skips the image load when simg is empty.
		remain = intent.getStringExtra("remain");
		income = intent.getStringExtra("income");
		simg = intent.getStringExtra("simg");
		setIconView();
	}
	private void setIconView(){
		if(AbWifiUtil.isConnectivity(activity)){

			// The URL is the server root plus the relative image path, read again from the same
			// "simg" extra already stored in the field.
			if(!StringUtils.isEmpty(simg)){
				ImageLoader.getInstance().displayImage("http://203.0.113.1"+getIntent().getStringExtra("simg"),userIcon);
			}
		}else {
			ToastUtil.showToast(activity,getResources().getString(R.string.network_connect_failed));
		}
	}
	private void initData() {
		// The two balance texts are set once from the Intent values; the list requests never
		// update them.
		tv_income.setText(income);
		tv_remain.setText(remain);
		getDataList(FAVOR , 1 , FAVOR ,true);
	}

	private void getDataList(final String type , final int page , final String interfaceName ,
			final boolean isClearList) {
		// A clearing load for a tab whose adapter already exists only reattaches that adapter and
		// returns, so its cached rows and page counter are kept and no request is sent. Only the
		// first visit to a tab, or a non-clearing load-more, reaches the request below.
		if (isClearList) {
			switch (type) {
			case FAVOR:
				if (favorableAdapter != null) {
					myMoneyIncomeList.setAdapter(favorableAdapter);
					return ;
				}
				break;
			case AWARD:
				if (awardAdapter != null) {
					myMoneyIncomeList.setAdapter(awardAdapter);
					return ;
				}
				break ;
			case DETAIL:
				if (detailAdapter != null) {
					myMoneyIncomeList.setAdapter(detailAdapter);
					return ;
				}
				break ;
			}
		}
		
		if(AbWifiUtil.isConnectivity(this)){
			showProgressDialog("正在加载....");
			
			// the request is sent after a 1 second delay
			new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					RequestParams params = new RequestParams();
					// "1" is passed as the fallback argument when reading the stored userId.
					String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1");
					params.addBodyParameter("id", userId);
					params.addBodyParameter("page", String.valueOf(page));
					HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/"+
								   	                              interfaceName , params , new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String s) {
							cancelProgressDialog();
							ToastUtil.showToast(activity, getResources().getString(R.string.network_connect_failed));
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---", responseString);
							try {
								JSONObject responseJson = new JSONObject(responseString);
								String message = responseJson.getString("message");
								// Only code "200" counts as success, and its message is toasted
								// too; any other code shows the server message and leaves the
								// lists as they were.
								if (responseJson.getString("code").equals("200")) {
									ToastUtil.showToast(activity, message);
									JSONObject data = responseJson.getJSONObject("data");
									// getString throws JSONException if data has no "sum" key,
									// which skips the list update and goes to the catch below.
									data.getString("sum");
									JSONArray list = data.getJSONArray("list");
									List<JSONObject> jSONArrayToList = AbJsonUtil.jSONArrayToList(list);
									
									// The type captured when the request was made, not the current
									// field, picks the adapter, so a response that arrives after a
									// tab switch still fills the tab it was requested for.
									switch (type) {
									case FAVOR:
										refreshFavoList(jSONArrayToList , isClearList);
										break;
									case AWARD:
										refreshAwardList(jSONArrayToList, isClearList);
										break ;
									case DETAIL:
										refreshDetailList(jSONArrayToList, isClearList);
										break ;
									}
									
								}else {
									ToastUtil.showToast(activity, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached after both the success path and the JSON-error path, so the
							// dialog closes once any response arrives; onFailure closes it itself.
							cancelProgressDialog();
						}
					});
				};
			}.sendEmptyMessageDelayed(1, 1000) ;
		}else {
			ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
		}
	}
	
	/**
	 * Creates and attaches the adapter on this tab's first response. A clearing load empties the
	 * adapter and resets f_page to 1, then the new items are appended to the adapter's own data
	 * list.
	 */
	private void refreshFavoList(List<JSONObject> items , boolean isClearlist) {
		if (favorableAdapter == null) {
			favorableAdapter = new FavorableAdapter(this) ;
			myMoneyIncomeList.setAdapter(favorableAdapter);
		}
		if (isClearlist) {
			favorableAdapter.clearAdapter();
			f_page = 1 ;
		}
		List<JSONObject> list = favorableAdapter.getDataFromAdapter();
		list.addAll(items);
	}
	
	/**
	 * Same steps as refreshFavoList, for the award tab and a_page.
	 */
	private void refreshAwardList(List<JSONObject> items , boolean isClearList) {
		if (awardAdapter == null) {
			awardAdapter = new AwardAdapter(this) ;
			myMoneyIncomeList.setAdapter(awardAdapter);
		}
		if (isClearList) {
			awardAdapter.clearAdapter();
			a_page = 1 ;
		}
		List<JSONObject> list = awardAdapter.getDataFromAdapter();
		list.addAll(items);
	}
	
	/**
	 * Same steps as refreshFavoList, for the detail tab and d_page.
	 */
	private void refreshDetailList(List<JSONObject> items , boolean isClearlist) {
		if (detailAdapter == null) {
			detailAdapter = new DetailAdapter(this) ;
			myMoneyIncomeList.setAdapter(detailAdapter);
		}
		if (isClearlist) {
			detailAdapter.clearAdapter();
			d_page = 1 ;
		}
		List<JSONObject> list = detailAdapter.getDataFromAdapter();
		list.addAll(items);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:finish();break;
		// Forwards the same three Intent values so WithdrawActivity can show the same icon and
		// balances.
		case R.id.btnOutMoney:
			Intent intent6 = new Intent();
			intent6.putExtra("simg",simg);
			intent6.putExtra("income",income);
			intent6.putExtra("remain",remain);
			intent6.setClass(this, WithdrawActivity.class);
			startActivity(intent6);
			break;
		case R.id.btnputMoney:
			startActivity(DiXianActivity.class); break;
		case R.id.favorable:
			// type is set before the load so that a later scroll-triggered onLoadMore pages the
			// tab that was just selected.
			type = FAVOR ;
			getDataList(FAVOR, 1, FAVOR , true);
			break;
		case R.id.awary:
			type = AWARD ;
			getDataList(AWARD, 1, AWARD , true);
			break;
		case R.id.detail:
			type = DETAIL ;
			getDataList(DETAIL, 1, DETAIL , true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dropping all three adapters makes the next clearing load of each tab go to the network
	 * instead of reattaching cached rows; only the favor tab is fetched here.
	 */
	private void onRefresh() {
		favorableAdapter = null ;
		awardAdapter = null ;
		detailAdapter = null ;
		getDataList(FAVOR, 1, FAVOR , true);
	}
	
	/**
	 * The counter is incremented before the request, e.g. the favor tab at page 1 asks for page 2.
	 */
	private void onLoadMore() {
		switch (type) {
		case FAVOR:
			f_page ++ ;
			getDataList(FAVOR, f_page, FAVOR , false); 
			break ;
		case AWARD:
			a_page ++ ;
			getDataList(AWARD, a_page, AWARD , false); 
			break ;
		case DETAIL:
			d_page ++ ;
			getDataList(DETAIL, d_page, DETAIL , false); 
			break ;
		}
	}
}
