/*
 * Shows the current user's footprint list in a pull-to-refresh list that loads from a remote
 * endpoint one page at a time. onCreate injects the views, wires up the refresh widget and the
 * adapter, then requests page 1. Pulling down reloads page 1 and replaces the rows, and pulling up
 * requests the next page and appends its rows. Each request waits one second on a Handler, then
 * posts page and uid. The parsed "data" array from the reply goes to refreshList, and then the
 * progress dialog is dismissed and the refresh animation is ended. The page field is the only
 * paging state shared by the two pull callbacks.
 */
package com.shop.preferential.imgitem.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.ShopListAdapter3;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootPrintActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * ViewUtils.inject in onCreate fills this field, so it is null before that call.
	 */
	@ViewInject(R.id.lv_footprintlist)
	private PullToRefreshListView ptrListView;
	/**
	 * This is the inner ListView of ptrListView, set in initsRefreshLayout; it stays null until
	 * then, so the adapter can only be attached after that method runs.
	 */
	private ListView lv_footprintlist;
	private List<JSONObject> footPrintList = new ArrayList<JSONObject>();
	private ShopListAdapter3 footPrintAdapter;
	/**
	 * Holds the last page requested. Pull-down resets it to 1 and pull-up pre-increments it, so
	 * after two pull-ups from the start it holds 3.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The network callbacks use this base-class field for preferences and toasts.
		activity = this;
		setContentView(R.layout.activity_foot_print);
		// Must run before initsViews, which reads the injected ptrListView.
		ViewUtils.inject(this);
		initActionBar("足迹", R.mipmap.btn_goback, "", this);

		initsViews();
		getFootPrintList(1, false);
	}

	private void initsViews() {
		
		initsRefreshLayout();

		footPrintAdapter = new ShopListAdapter3(this, footPrintList);
		lv_footprintlist.setAdapter(footPrintAdapter);
	}

	/**
	 * 下拉刷新初始化
	 */
	private void initsRefreshLayout() {

		// BOTH enables pull-down and pull-up, which route to the two OnRefreshListener2 callbacks
		// below.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_footprintlist = ptrListView.getRefreshableView();
		ptrListView.setOnRefreshListener(this);

	}

	/**
	 * The parameter shadows the field. When isGetMoreAction is false, old rows are cleared first,
	 * so an empty data array on pull-down leaves the list empty; when it is true, new rows go
	 * after the existing ones.
	 */
	private void refreshList(List<JSONObject> footPrintList,
			boolean isGetMoreAction) {
		if (!isGetMoreAction) {
			footPrintAdapter.clearItems();
			footPrintAdapter.notifyDataSetChanged();
		}
		footPrintAdapter.addNewsItem(footPrintList);
		footPrintAdapter.notifyDataSetChanged();
	}

	private void getFootPrintList(final int page, final boolean isGetMoreAction) {

		if (AbWifiUtil.isConnectivity(this)) {
			showProgressDialog("正在加载足迹列表....");
			// 调用接口
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					RequestParams params = new RequestParams();
					// Falls back to "1" when no userId is stored.
					String userId = SharedPreferencesUtils.getInstance(activity).getData("userId", "1") ;
					// Uses the method parameter, not the field of the same name.
					params.addBodyParameter("page", String.valueOf(page));
					params.addBodyParameter("uid", userId);
					HttpConnectUtil.getInstance().postHaveParams(
							"http://203.0.113.10/Api/index/trace_list", params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String responseString = responseInfo.result;
									Log.e("---responseString---", responseString);

									try {
										JSONObject responseJson = new JSONObject(
												responseString);
										String message = responseJson
												.getString("message");
										// Rows are added only when code is "200", but the message
										// toast below is shown for any code.
										if (responseJson.getString("code")
												.equals("200")) {
											JSONArray data = responseJson
													.getJSONArray("data");
											List<JSONObject> footPrintList = new ArrayList<JSONObject>();
											for (int i = 0; i < data.length(); i++) {
												JSONObject dataInfo = data.getJSONObject(i);
												footPrintList
														.add(dataInfo);
											}
											refreshList(footPrintList,
													isGetMoreAction);
										}
										ToastUtil.showToast(activity, message);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// These calls sit after the try/catch, so the dialog closes
									// and the refresh animation stops even when the JSON cannot be
									// parsed.
									cancelProgressDialog();
									ptrListView.onRefreshComplete();

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									cancelProgressDialog();
									ptrListView.onRefreshComplete();
									ToastUtil.showToast(activity, getResources().getString(
											R.string.network_connect_failed));
								}
							});
				}
			}.sendEmptyMessageDelayed(1, 1000);

		} else {
			// With no connection no dialog is shown, but the pull animation still has to be ended.
			ptrListView.onRefreshComplete();
			ToastUtil.showToast(this, getResources().getString(
					R.string.network_connect_failed));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// iv_left is the back button set up by initActionBar, and the activity is closed
			// through AppManager.
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getFootPrintList(1, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment: starting from page 1, this requests page 2 and stores 2.
		getFootPrintList(++page, true);
	}

}
