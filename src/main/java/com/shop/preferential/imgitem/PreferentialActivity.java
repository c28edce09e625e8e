/*
 * Shows the signed-in user's coupons, fetched page by page from the server and shown in a
 * pull-to-refresh list. The user id comes from shared preferences. Pull-to-refresh resets to page
 * 1 and clears the shared `beans` list. Load-more moves to the next page and appends to the same
 * list. Each JSON item becomes a bean with a formatted expiry date and a status label. The bean
 * list is then handed back to the adapter, and every outcome stops the refresh indicator and the
 * progress dialog.
 */
package com.shop.preferential.imgitem;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.PreferentialAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.PreferentialBean;
import com.shop.preferential.utils.CommonTools;
import com.shop.preferential.utils.JsonHelpers;
import com.shop.preferential.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
@SuppressWarnings("ALL")
public class PreferentialActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate{

	/**
	 * Both injected views are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.lv_youhuiquanlist)private ListView lv_youhuiquanlist;
	@ViewInject(R.id.refresh_ll_layout)private BGARefreshLayout refresh_ll_layout;
	/**
	 * One list for the whole screen: each response appends to it, and only a refresh clears it.
	 */
	private List<PreferentialBean> beans;
	private PreferentialAdapter adapter;
	/**
	 * The 1-based page number sent as "page": refresh resets it to 1 and load-more adds 1.
	 */
	private int page = 1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui_quan);
		initActionBar("我的优惠券",R.mipmap.btn_goback,-1,this);
		// Injection must follow setContentView so the ids resolve, and must precede init() and
		// initsRefreshLayout(), which use the injected views.
		ViewUtils.inject(this);
		init();
		initsRefreshLayout();
		// The first load requests page 1 without clearing anything, since the list starts empty.
		getMyPreferentialData(SharedPreferencesUtils.getInstance(this).getData("userId"),page);
	}

	private void initSearchType() {
	}
	private void init() {
		beans = new ArrayList<PreferentialBean>();
		adapter = new PreferentialAdapter(this);
		adapter.setDataToAdapter(beans);
		lv_youhuiquanlist.setAdapter(adapter);
	}

	private void initsRefreshLayout() {
		refresh_ll_layout.setDelegate(this);
		// The true argument turns on the load-more footer, which is what calls
		// onBGARefreshLayoutBeginLoadingMore.
		refresh_ll_layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity,true));
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		showProgressDialog();
		page = 1;
		// Clearing before the request makes the refreshed page replace the old rows instead of
		// being appended to them.
		beans.clear();
		getMyPreferentialData(SharedPreferencesUtils.getInstance(this).getData("userId"),page);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page is advanced before the request; after the first load, the first load-more asks
		// for page 2, the next for page 3.
		page += 1;
		getMyPreferentialData(SharedPreferencesUtils.getInstance(this).getData("userId"),page);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left://返回
			// iv_left is the action-bar back button, wired to this listener by initActionBar.
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的优惠券接口
	 * @param user_id 用户id
	 */
	private void getMyPreferentialData(String user_id,int pagecount) {
		RequestParams requestParams = new RequestParams();
		// Both body parameters are sent as strings, so the page number is concatenated into text.
		requestParams.addBodyParameter("page",pagecount+"");
		requestParams.addBodyParameter("id",user_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.1/Api/index/volume",
				requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("------data-----"+responseInfo.result);
						String code = JsonHelpers.getStateCode(responseInfo.result, "code");
						// Only the exact string "200" counts as success; any other code, or a
						// missing one, goes to the else branch and just stops the indicators.
						if ("200".equals(code)) {
							try {
								// If "data" is not a JSON array, the JSONException is caught below
								// and nothing is shown.
								JSONArray pArray = new JSONArray(JsonHelpers.getStateCode(responseInfo.result, "data"));
								for (int i = 0; i < pArray.length(); i++) {
									JSONObject pObject = pArray.getJSONObject(i);
									PreferentialBean bean = new PreferentialBean();
									long endtime = pObject.optLong("expiretime");
									bean.setEndTime(CommonTools.TimeStampString("yyyy年MM月dd日",endtime));
									int state = pObject.optInt("state");
									// expiretime is in seconds, so the clock is divided by 1000 to
									// compare. A missing expiretime reads as 0 and is always shown
									// as expired. Expiry overrides state: an expired coupon is
									// labelled expired even when state is 1.
									if (endtime<(System.currentTimeMillis()/1000)) {//已过期
										bean.setState("已过期");
									}else {
										// State 1 means unused; any other value, including a
										// missing one read as 0, is shown as used.
										if (state == 1) {
											bean.setState("未使用");
										}else {
											bean.setState("已使用");
										}
									}
									bean.setSum(pObject.optString("sum"));
									bean.setMall_name(pObject.optString("name"));
									bean.setAddress(pObject.optString("address"));
									bean.setDiscount(pObject.optString("discount"));
									beans.add(bean);
								}
								adapter.setDataToAdapter(beans);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.e("-----解析错误----");
							}
							// The indicators are stopped on every path (success, parse error, bad
							// code, network failure) so neither spinner stays on screen.
							refresh_ll_layout.endRefreshing();
							cancelProgressDialog();
						}else {
							refresh_ll_layout.endRefreshing();
							cancelProgressDialog();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						refresh_ll_layout.endRefreshing();
						cancelProgressDialog();
					}
				});
	}
}
