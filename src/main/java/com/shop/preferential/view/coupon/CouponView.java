/*
 * Shows the coupon home list, a pull-to-refresh list of hot merchant entries with a header view
 * supplied by CouponTopView. initView must run first because it creates the list, the adapter and
 * the city button that the other methods use. changeCity and location() store a new query through
 * initNet, clear the list and put it into refreshing state. The list's onRefresh then calls
 * startNet, which sends the stored longitude, latitude, area id and city name. myListener fills
 * the adapter and the header's ad layout from the reply.
 */
package com.shop.preferential.view.coupon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.shop.preferential.R;
import com.shop.preferential.adapter.HotAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.HotInfo;
import com.shop.preferential.pojo.PersonInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.add.AddActivity;
import com.shop.preferential.view.base.BaseView;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.scan.CaptureActivity;
import com.shop.preferential.view.search.SearchActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 将view对象剥离出来
 * 
 */
public class CouponView extends BaseView {
	LayoutInflater inflater;
	private XListView mListView;
	protected HttpRequestByVolley mVolley;
	private ImageLoader mImageLoader;

	private HotAdapter mAdapter;

	CouponTopView couponTopView;
	/**
	 * These hold the filter last set by initNet and sent by startNet. A city query fills log, lat
	 * and cityName and leaves areaId null; an area query fills only areaId.
	 */
	String log, lat;
	String areaId;
	String cityName;
	/**
	 * Re-read from the application object in initView and changeCity, so it holds the most recent
	 * fix stored there.
	 */
	public BDLocation mylocation;
	// 城市按钮
	private Button cityBtn;

	/**
	 * Sent as a string with every hot-list request as the MAX argument to HttpHelp.hotNet.
	 */
	private String MAX = "10";
	List<PersonInfo> personList;

	/**
	 * Area id of the last entry picked in changeCity; it stays empty until a pick is made.
	 */
	String city = "";

	public CouponView(MainActivity context) {
		super(context);
		inflater = LayoutInflater.from(context);

		mVolley = new HttpRequestByVolley(context);
		mImageLoader = mVolley.getImageLoader();

		// The header is built here so that initView can attach its view to the list.
		couponTopView = new CouponTopView(context);
	}

	@Override
	public View initView() {
		baseView = inflater.inflate(R.layout.view_coupon, null);
		cityBtn = (Button) baseView.findViewById(R.id.item_btn_add);

		mylocation = context.appLication.mylocation;
		mListView = (XListView) baseView.findViewById(R.id.listview);
		initListView();
		mListView.addHeaderView(couponTopView.getView());
		return baseView;
	}

	private void initListView() {
		if (mAdapter == null) {
			mAdapter = new HotAdapter<HotInfo.IndexHotInfo>(context, mImageLoader);
		}
		mListView.setAdapter(mAdapter);
		// Only pull-to-refresh is enabled; onLoadMore below does nothing, so each refresh replaces
		// the whole list.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	@Override
	public void updateView() {
	}

	@Override
	public void viewClick(View view) {
		int id = view.getId();
		// The header gets every click first, so its own buttons work without cases in the switch
		// below.
		couponTopView.viewClick(view);
		switch (id) {
		case R.id.item_btn_search:
			// 搜索
			turnActivity(context, SearchActivity.class);
			break;
		case R.id.item_btn_add:
			turnActivity(context, AddActivity.class);
			break;
		case R.id.item_btn_sao:
			// 扫一扫
			turnActivity(context, CaptureActivity.class);
			break;
		}
	}

	public void turnActivity(Context context, @SuppressWarnings("rawtypes") Class toActivity) {
		Intent intent = new Intent(context, toActivity);
		context.startActivity(intent);
	}

	private void initNet(String log, String lat, String areaId, String cityName) {
		this.log = log;
		this.lat = lat;
		this.areaId = areaId;
		this.cityName = cityName;
		// The list is cleared before the reply arrives, so a reply with no rows leaves it empty
		// and does not keep the previous city's entries.
		mAdapter.clearList();
		mListView.toRefreshing();
	}

	private void startNet() {
		// Dismisses any loading dialog before sending; progress is shown by the list's refresh
		// state.
		context.dismissLoadDialog();
		JSONObject head = HttpHelp.hotNet(mVolley.initPublicParm(context), log, lat, areaId, MAX, cityName);
		mVolley.buildGetRequest(head, HotInfo.class, myListener, myErrorListener);
	}

	private Response.Listener<HotInfo> myListener = new Response.Listener<HotInfo>() {
		@Override
		public void onResponse(HotInfo response) {
			mListView.stopRefresh();
			// "0000" is the success code; any other code shows the server's message and leaves the
			// list as initNet cleared it.
			if (response.getErrorCode().equals("0000")) {
				// Rows are shown only when the list is non-empty and its first entry has a
				// merchant name.
				if (response.getHotList() != null && response.getHotList().size() > 0) {
					String name = response.getHotList().get(0).getMerchantName();
					if (!TextUtils.isEmpty(name)) {
						mAdapter.setData(response.getHotList());
					}
				}
				// Runs on every success reply, even when no rows were shown.
				couponTopView.initAdLayout(response);
			} else {
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};

	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network failure the dialog and the refresh state are both ended, so the list
			// can be pulled again.
			context.dismissLoadDialog();
			mListView.stopRefresh();
		}
	};

	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			startNet();
		}

		@Override
		public void onLoadMore() {

		}
	};

	/**
	 * 通过城市改变view列表
	 * 
	 * @param cityInfo
	 */
	public void changeCity(CityListInfo.CityInfo cityInfo) {
		// A null choice changes nothing. The header's top layout is emptied and the button shows
		// the new area name before the query starts.
		if (cityInfo != null) {
			String cityId = cityInfo.getAreaId();
			couponTopView.layoutTop.removeAllViews();
			cityBtn.setText(cityInfo.getAreaName());
			city = cityId;

			mylocation = context.appLication.mylocation;
			// 城市按当前坐标和城市名查询，否则按区域id查询
			if (cityInfo.isCity()) {
				initNet(mylocation.getLongitude() + "", mylocation.getLatitude() + "", null, cityInfo.getAreaName());
			} else {
				initNet(null, null, city, null);
			}
		}
	}

	/**
	 * 定位
	 * 
	 * @param location
	 */
	public void location(BDLocation location) {
		String cityName = "";
		// With no city in the fix, the button is blank and cityName is sent as an empty string.
		if (!TextUtils.isEmpty(location.getCity())) {
			cityName = PublicMethod.formatCity(location.getCity());
		}

		cityBtn.setText(cityName);
		// 百度地图的城市名
		initNet(location.getLongitude() + "", location.getLatitude() + "", null, cityName);

		// The fix is also stored in the application object as a city entry with coordinates and
		// name, in the same form changeCity reads from a city pick.
		CityListInfo.CityInfo cityInfo = new CityListInfo().new CityInfo();
		cityInfo.setCity(true);
		cityInfo.setLog(location.getLongitude() + "");
		cityInfo.setLat(location.getLatitude() + "");
		cityInfo.setAreaName(cityName);
		context.appLication.setCityInfo(cityInfo);
	}
}
