/*
 * Shows a paged, pull-to-refresh list of shops for the group id passed in the launching intent,
 * narrowed by a distance or sort option picked from drop-down popups. initData, onPullUpToRefresh
 * and the two popup item listeners each build a POST form with the current area or city, page,
 * group id, filter and saved coordinates, then hand it to getData. getData parses the reply into
 * NearBean items, appends them to beans and notifies the adapter. The fields page, di, ord and
 * beans are shared by all these paths: a pull down or filter pick clears beans and sets page to 1,
 * and a pull up raises page by one. Tapping a row opens shop details for a logged-in user, or the
 * login screen otherwise.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.navisdk.util.common.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.HomeNearSearchAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.NearBean;
import com.shop.preferential.beans.Searchbean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.home.activity.MoreClassificationActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.popwindows.SearchPopup;
import com.shop.preferential.utils.JsonHelpers;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own back icon, its list's pull gestures and its row taps, while the
 * three filter buttons get the separate listener fields below.
 */
public class HomeTypeSearchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_hometypeList)
	private PullToRefreshListView lv_hometypeList;
	@ViewInject(R.id.selectAll)
	private Button selectAll;
	@ViewInject(R.id.distance)
	private Button distance;
	@ViewInject(R.id.select)
	private Button select;
	@ViewInject(R.id.img_triangle_in_selectall)
	private ImageView img_triangle_in_selectall;
	@ViewInject(R.id.img_triangle_in_distance)
	private ImageView img_triangle_in_distance;
	@ViewInject(R.id.img_triangle_in_select)
	private ImageView img_triangle_in_select;
	@ViewInject(R.id.layout_select)
	private LinearLayout layout_select;
	/**
	 * Recreated on each tap of the distance or sort button, so each item listener dismisses the
	 * popup it was attached to.
	 */
	private SearchPopup searchPopup;

	/**
	 * Page number of the latest request: 1 after a reload or filter pick, raised by a pull up and
	 * lowered again when that request fails.
	 */
	private int page = 1;
	// The distance or sort key of the filter in force, or null; every page of the list carries it.
	private String di, ord;
	private HomeNearSearchAdapter shopListAdapter;
	/**
	 * Every shop loaded since the last reset, in page order; getData appends to it and onItemClick
	 * indexes into it.
	 */
	private List<NearBean> beans;
	private List<Searchbean> typeSearchbeans;
	/**
	 * Options for the distance popup; the key of the picked one is sent as "di".
	 */
	private List<Searchbean> distanceSearchbeans;
	/**
	 * Options for the sort popup; the key of the picked one is sent as "ord".
	 */
	private List<Searchbean> Searchbeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_type_search);
		// The action bar title comes from the "title" extra, and its clicks reach onClick below.
		initActionBar(getIntent().getStringExtra("title"), R.mipmap.btn_goback, -1, this);
		// Injection has to follow setContentView, because the annotated fields are found by id in
		// that layout, and every later step uses them.
		ViewUtils.inject(this);
		init();
		// The first page loads with di and ord still null, so neither filter is sent on it.
		initData();
		initSearchData();
		// The category button shows the same title as the action bar.
		selectAll.setText(getIntent().getStringExtra("title"));
	}

	/**
	 * Wires the list and the filter buttons; it has to run before initData, which fills beans and
	 * notifies shopListAdapter.
	 */
	private void init() {
		beans = new ArrayList<>();
		shopListAdapter = new HomeNearSearchAdapter(HomeTypeSearchActivity.this);
		lv_hometypeList.setAdapter(shopListAdapter);
		// BOTH lets a pull down reload page 1 and a pull up fetch the next page.
		lv_hometypeList.setMode(PullToRefreshBase.Mode.BOTH);
		lv_hometypeList.setOnRefreshListener(this);
		lv_hometypeList.setOnItemClickListener(this);

		// 筛选
		selectAll.setOnClickListener(TypeClickListener);
		distance.setOnClickListener(distanceTypeClickListener);
		select.setOnClickListener(searchTypeClickListener);

	}

	/**
	 * Starts a fresh list with the filter in force. beans is cleared and page reset to 1 before
	 * the request, because getData only appends.
	 */
	private void initData() {
		beans.clear();
		page = 1;
		RequestParams params = new RequestParams();
		// An area id wins over a city id; if an area model exists but its id is empty, no location
		// id is sent at all and the city is not tried.
		if (BaseApplication.currentAreaModel != null) {
			if (!StringUtils.isEmpty(BaseApplication.currentAreaModel.getAreaId())) {
				params.addBodyParameter("areaid", BaseApplication.currentAreaModel.getAreaId());
			}
		} else if (BaseApplication.currentCityModel != null) {
			if (!StringUtils.isEmpty(BaseApplication.currentCityModel.getCityId())) {
				params.addBodyParameter("cityid", BaseApplication.currentCityModel.getCityId());
			}
		}
		params.addBodyParameter("page", "" + page);
		// groupid is read from the launching intent on every request, so each reload and filter
		// stays in the same group.
		params.addBodyParameter("groupid", getIntent().getStringExtra("groupid"));
		if (di != null) {params.addBodyParameter("di", di);}
		if (ord != null) {params.addBodyParameter("ord", ord);}
		// Coordinates are read from saved preferences under "Latitude" and "Longitude", not from a
		// live location.
		params.addBodyParameter("latitude", SharedPreferencesUtils.getInstance(this).getData("Latitude"));
		params.addBodyParameter("longitude", SharedPreferencesUtils.getInstance(this).getData("Longitude"));
		getData(params);
	}

	/** 筛选弹窗的选项: 分类、距离、排序 */
	private void initSearchData() {
		typeSearchbeans = new ArrayList<>();
		distanceSearchbeans = new ArrayList<>();
		Searchbeans = new ArrayList<>();
		typeSearchbeans.add(new Searchbean("美食","1"));
		typeSearchbeans.add(new Searchbean("娱乐","2"));
		typeSearchbeans.add(new Searchbean("美容保健","3"));
		typeSearchbeans.add(new Searchbean("酒店","4"));
		typeSearchbeans.add(new Searchbean("电影","5"));
		typeSearchbeans.add(new Searchbean("KTV","6"));
		typeSearchbeans.add(new Searchbean("购物","7"));


		// Keys are what the server receives and labels what the popup shows; the distance keys
		// match their labels in metres.
		distanceSearchbeans.add(new Searchbean("1000M", "1000"));
		distanceSearchbeans.add(new Searchbean("2000M", "2000"));
		distanceSearchbeans.add(new Searchbean("3000M", "3000"));
		distanceSearchbeans.add(new Searchbean("5000M", "5000"));
		distanceSearchbeans.add(new Searchbean("10000M", "10000"));
		distanceSearchbeans.add(new Searchbean("全城(只能距离)", "0"));

		Searchbeans.add(new Searchbean("距离","0"));
		Searchbeans.add(new Searchbean("评价高低", "1"));
		Searchbeans.add(new Searchbean("人均消费高低", "2"));
		Searchbeans.add(new Searchbean("联盟商家", "3"));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down drops all loaded pages but keeps the filter in di or ord.
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next page and appends it to beans. The params are rebuilt here, with
		// groupid and the "di" or "ord" of the filter in force.
		page++;
		RequestParams params = new RequestParams();
		if (BaseApplication.currentAreaModel != null) {
			if (!StringUtils.isEmpty(BaseApplication.currentAreaModel.getAreaId())) {
				params.addBodyParameter("areaid", BaseApplication.currentAreaModel.getAreaId());
			}
		} else if (BaseApplication.currentCityModel != null) {
			if (!StringUtils.isEmpty(BaseApplication.currentCityModel.getCityId())) {
				params.addBodyParameter("cityid", BaseApplication.currentCityModel.getCityId());
			}
		}
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("groupid", getIntent().getStringExtra("groupid"));
		if (di != null) {params.addBodyParameter("di", di);}
		if (ord != null) {params.addBodyParameter("ord", ord);}
		params.addBodyParameter("latitude", SharedPreferencesUtils.getInstance(this).getData("Latitude"));
		params.addBodyParameter("longitude", SharedPreferencesUtils.getInstance(this).getData("Longitude"));
		getData(params);
	}

	/**
	 * Sends the form asynchronously and only appends results, so every caller that wants page 1
	 * clears beans and resets page first.
	 */
	private void getData(RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/Api/index/shoplist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseString = responseInfo.result;

				Log.i("---shoplist-----", responseString);

				try {
					// The "code" field is compared as text, so only the exact string "200" counts
					// as success; any other value shows a toast and adds no rows.
					String code = JsonHelpers.getStateCode(responseInfo.result, "code");
					if ("200".equals(code)) {
						// The "data" field has to hold JSON array text; anything else throws
						// JSONException and goes to the catch below.
						JSONArray sArray = new JSONArray(JsonHelpers.getStateCode(responseInfo.result, "data"));
						// Adapter updates happen for each parsed item. An empty data array is
						// shown by the notify after the try.
						for (int i = 0; i < sArray.length(); i++) {
							JSONObject sObject = sArray.getJSONObject(i);
							NearBean nearBean = new NearBean();
							nearBean.setId(sObject.optString("id"));
							nearBean.setName(sObject.optString("name"));
							nearBean.setDistance(sObject.optString("distance"));
							nearBean.setImage(sObject.optString("simg"));
							nearBean.setSurprised(sObject.optString("ads"));
							// tags is a comma list: "1,3" sets hui1 and hui3 only, while a missing
							// tags value gives optString's empty string, which splits to one empty
							// entry and sets no flag.
							String[] tag=sObject.optString("tags").split(",");
							List<String> tags = new ArrayList<>();
							for(int j=0;j<tag.length;j++){
								tags.add(tag[j]);
							}
							if(tags.contains("1")) {nearBean.setHui1(true);}
							if(tags.contains("2")) {nearBean.setHui2(true);}
							if(tags.contains("3")) {nearBean.setHui3(true);}
							if(tags.contains("4")) {nearBean.setHui4(true);}
							if(tags.contains("5")) {nearBean.setHui5(true);}
							if(tags.contains("6")) {nearBean.setHui6(true);}
							beans.add(nearBean);
							shopListAdapter.setDataToAdapter(beans);
							shopListAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showToast(HomeTypeSearchActivity.this, "暂无数据");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(HomeTypeSearchActivity.this, "解析失败");
				}
				// This runs after a success, a non-200 code or a parse failure alike, so the
				// list follows beans, also when a filter tap cleared it, and the refresh indicator
				// always stops.
				shopListAdapter.notifyDataSetChanged();
				lv_hometypeList.onRefreshComplete();
				cancelProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.showToast(activity, "暂无数据");
				// On failure, beans keeps whatever it held before, including a list already
				// cleared by a filter tap, and a next page that did not come is asked again.
				if (page > 1) page--;
				shopListAdapter.notifyDataSetChanged();
				lv_hometypeList.onRefreshComplete();
				cancelProgressDialog();
			}
		});
	}

	/**
	 * The category button opens no popup; it starts the full category screen and removes this
	 * activity through AppManager.
	 */
	private View.OnClickListener TypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeTypeSearchActivity.this, MoreClassificationActivity.class);
			startActivity(intent);
			AppManager.getInstance().killActivity(HomeTypeSearchActivity.this);
		}
	};
	private View.OnClickListener distanceTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh popup lists the distance options; its item listener sends one filtered
			// request for page 1.
			searchPopup = new SearchPopup(HomeTypeSearchActivity.this);
			searchPopup.setDataToAdapter(distanceSearchbeans);
			searchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RequestParams params = new RequestParams();
					if (BaseApplication.currentAreaModel != null) {
						if (!StringUtils.isEmpty(BaseApplication.currentAreaModel.getAreaId())) {
							params.addBodyParameter("areaid", BaseApplication.currentAreaModel.getAreaId());
						}
					} else if (BaseApplication.currentCityModel != null) {
						if (!StringUtils.isEmpty(BaseApplication.currentCityModel.getCityId())) {
							params.addBodyParameter("cityid", BaseApplication.currentCityModel.getCityId());
						}
					}
					// Clears the list first so the filtered results replace it, from page 1. Like
					// initData, this request carries the screen's groupid.
					beans.clear();
					page = 1;
					params.addBodyParameter("page", "1");
					params.addBodyParameter("groupid", getIntent().getStringExtra("groupid"));
					// The key is sent as "di". For example, "1000" for 1000M, or "0" for the
					// whole-city option. It replaces any sort filter for the later pages.
					di = distanceSearchbeans.get(position).getKey();
					ord = null;
					params.addBodyParameter("di", di);
					params.addBodyParameter("latitude", SharedPreferencesUtils.getInstance(HomeTypeSearchActivity.this).getData("Latitude"));
					params.addBodyParameter("longitude", SharedPreferencesUtils.getInstance(HomeTypeSearchActivity.this).getData("Longitude"));
					getData(params);

					// The popup closes and the progress dialog opens after the request is sent;
					// both getData callbacks cancel the dialog.
					searchPopup.dismiss();
					showProgressDialog("正在搜索");
				}
			});
			// The popup drops below the filter bar, and the styling after it marks distance as the
			// active button and the other two as idle.
			searchPopup.showAsDropDown(layout_select, 0, 0);
			selectAll.setTextColor(getResources().getColor(R.color.titleColor));
			selectAll.setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);
			img_triangle_in_selectall.setBackgroundResource(R.mipmap.img_white_triangle);
			distance.setTextColor(getResources().getColor(R.color.white));
			distance.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
			img_triangle_in_distance.setBackgroundResource(R.mipmap.img_red_triangle);
			select.setTextColor(getResources().getColor(R.color.titleColor));
			select.setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);
			img_triangle_in_select.setBackgroundResource(R.mipmap.img_white_triangle);
		}
	};
	private View.OnClickListener searchTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the distance popup, but over the sort options, and it sets ord instead
			// of di.
			searchPopup = new SearchPopup(HomeTypeSearchActivity.this);
			searchPopup.setDataToAdapter(Searchbeans);
			searchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RequestParams params = new RequestParams();
					if (BaseApplication.currentAreaModel != null) {
						if (!StringUtils.isEmpty(BaseApplication.currentAreaModel.getAreaId())) {
							params.addBodyParameter("areaid", BaseApplication.currentAreaModel.getAreaId());
						}
					} else if (BaseApplication.currentCityModel != null) {
						if (!StringUtils.isEmpty(BaseApplication.currentCityModel.getCityId())) {
							params.addBodyParameter("cityid", BaseApplication.currentCityModel.getCityId());
						}
					}
					// As with a distance pick, the old rows are cleared before the reply, so the
					// list shows only the new sort once getData notifies the adapter.
					beans.clear();
					page = 1;
					params.addBodyParameter("page", "1");
					params.addBodyParameter("groupid", getIntent().getStringExtra("groupid"));
					// The sort key is sent as "ord", from "0" to "3" in the order set in
					// initSearchData. It replaces any distance filter for the later pages.
					ord = Searchbeans.get(position).getKey();
					di = null;
					params.addBodyParameter("ord", ord);
					params.addBodyParameter("latitude",SharedPreferencesUtils.getInstance(HomeTypeSearchActivity.this).getData("Latitude"));
					params.addBodyParameter("longitude",SharedPreferencesUtils.getInstance(HomeTypeSearchActivity.this).getData("Longitude"));
					getData(params);
					searchPopup.dismiss();
					showProgressDialog("正在搜索");
				}
			});
			// The styling below marks sort as the active button and the category and distance
			// buttons as idle.
			searchPopup.showAsDropDown(layout_select, 0, 0);
			selectAll.setTextColor(getResources().getColor(R.color.titleColor));
			selectAll.setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);
			img_triangle_in_selectall.setBackgroundResource(R.mipmap.img_white_triangle);
			distance.setTextColor(getResources().getColor(R.color.titleColor));
			distance.setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);
			img_triangle_in_distance.setBackgroundResource(R.mipmap.img_white_triangle);
			select.setTextColor(getResources().getColor(R.color.white));
			select.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
			img_triangle_in_select.setBackgroundResource(R.mipmap.img_red_triangle);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the action bar's back icon is handled; it closes this activity through
			// AppManager.
			case R.id.iv_left:
				AppManager.getInstance().killActivity(this);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opening a shop needs the saved login flag; without it the tap only shows a toast and
		// starts the login screen.
		if(!SharedPreferencesUtils.getInstance(HomeTypeSearchActivity.this).getBooleanData(Constants.USER_ISLOGIN)) {
			ToastUtil.showToast(HomeTypeSearchActivity.this,"请登录!");
			Intent in = new Intent(HomeTypeSearchActivity.this, LoginActivity.class);
			startActivity(in);
		}else {
			Bundle bundle = new Bundle();
			// Row positions are taken to run one ahead of beans indexes, so the shop at beans
			// index 0 is the row at position 1.
			bundle.putString("id",beans.get(position-1).getId());
			Intent in = new Intent(this, ShopDetailActivity.class);
			in.putExtras(bundle);
			startActivity(in);
		}
	}
}
