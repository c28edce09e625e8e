/*
 * Shows a paged list of sellers near the current city or area, filtered by class type, distance
 * and sort order, each picked from one of three top popups. Each filter callback stores its value
 * in a field, resets paging to page 1, clears the adapter and calls toRefreshing; the list's
 * refresh listener builds its request from those fields via initJson. Load-more increments
 * pageIndex before sending, both of its failure paths decrement it again, and a successful refresh
 * resets it to 1. refreshDatas turns pull-up loading on or off by comparing pageIndex with the
 * server's page count. A location button starts the application's location client and spins a
 * progress image until location() is called.
 */
package com.shop.preferential.view.near;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.shop.preferential.R;
import com.shop.preferential.adapter.SellerListAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.custom.progress.RotateProgress;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.inter.ClassInter;
import com.shop.preferential.inter.NearInter;
import com.shop.preferential.inter.SortInter;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.ClassInfo;
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.add.AddActivity;
import com.shop.preferential.view.base.BaseView;
import com.shop.preferential.view.main.MainActivity;
import com.shop.preferential.view.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearView extends BaseView implements ClassInter, NearInter,
		SortInter {

	private XListView mListView;
	/**
	 * Page size, sent as a string with every seller request.
	 */
	private final int PAGE_NUM = 15;
	/**
	 * type comes from the class popup and starts empty; order comes from the sort popup and starts
	 * as "default", which matches the first sort entry's type.
	 */
	String type = "", order = "default";
	private SellerListAdapter mAdapter;
	ClassifyPopup popWindow;
	private LinearLayout layout1, layout2;
	private TextView text1, text2, text3,textLocation;
	/**
	 * Both popups are created lazily on the first tap and reused afterwards.
	 */
	NextPopup nearPopup, sortPopup;
	/**
	 * Set from the distance popup; it stays null until an entry is picked, and initJson passes it
	 * on unchanged.
	 */
	String distance;
	private RelativeLayout layoutLocation;
	RotateProgress rotateProgress;
	private ImageView imgLoading;
	/**
	 * initJson overwrites this from the application on every request.
	 */
	CityListInfo.CityInfo cityInfo;

	public NearView(MainActivity context) {
		super(context);
		// initListView reads the image loader from mVolley, so this must be assigned before
		// initView runs.
		mVolley = new HttpRequestByVolley(context);
	}

	@Override
	public View initView() {
		baseView = LayoutInflater.from(context)
				.inflate(R.layout.view_near, null);
		layout1 = (LinearLayout) baseView.findViewById(R.id.near_top_layout_1);
		layout2 = (LinearLayout) baseView.findViewById(R.id.near_top_layout_2);
		layoutLocation = (RelativeLayout) baseView.findViewById(R.id.my_location_layout);
		textLocation = (TextView) baseView.findViewById(R.id.my_location_text);
		imgLoading = (ImageView) baseView.findViewById(R.id.imageView1);
		text1 = (TextView) baseView.findViewById(R.id.near_top_text_1);
		text2 = (TextView) baseView.findViewById(R.id.near_top_text_2);
		text3 = (TextView) baseView.findViewById(R.id.near_top_text_3);
		layoutLocation.setVisibility(View.VISIBLE);
		rotateProgress = new RotateProgress(context, imgLoading);
		initLayoutLocation();
		initListView();
		return baseView;
	}

	private void initLayoutLocation() {
		imgLoading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spinner starts only when the application has a location client; location()
				// stops it again.
				LocationClient mLocationClient = context.appLication.mLocationClient;
				if(mLocationClient != null){
					rotateProgress.startProgress();
					mLocationClient.start();
				}
			}
		});
	}
	
	private void initLocation() {
		// Reads the application's stored location, not the argument given to location(); a null
		// location leaves the text unchanged.
		BDLocation mylocation = context.appLication.mylocation;
		if(mylocation != null){
			textLocation.setText(mylocation.getAddrStr());
		}
	}

	@Override
	public void updateView() {
		Toast.makeText(context, "update", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.near_btn_add:
			PublicMethod.turnActivity(context, AddActivity.class);
			break;
		case R.id.near_btn_search:
			PublicMethod.turnActivity(context, SearchActivity.class);
			break;
		case R.id.near_top_layout_1:
			// The popup instance keeps the classes it loaded, so reusing it avoids a second
			// network fetch.
			if (popWindow == null) {
				popWindow = new ClassifyPopup(context, this);
			}
			// All three popups are anchored below layout1.
			popWindow.showPopupWindow(layout1);
			break;
		case R.id.near_top_layout_2:
			if(nearPopup == null){
				// Built once. The 全部 entry has an empty type, and the others give 1000, 3000 and
				// 5000, which nearClick stores as distance.
				List<NextPopup.ItemInfo> listItems = new ArrayList<NextPopup.ItemInfo>();
				NextPopup.ItemInfo itemInfo1 = new NextPopup().new ItemInfo("全部", "");
				listItems.add(itemInfo1);
				NextPopup.ItemInfo itemInfo2 = new NextPopup().new ItemInfo("1km", "1000");
				listItems.add(itemInfo2);
				NextPopup.ItemInfo itemInfo3 = new NextPopup().new ItemInfo("3km", "3000");
				listItems.add(itemInfo3);
				NextPopup.ItemInfo itemInfo4 = new NextPopup().new ItemInfo("5km", "5000");
				listItems.add(itemInfo4);
				nearPopup = new NextPopup(context, this, listItems, true);
			}
			nearPopup.showPopupWindow(layout1);
			break;
		case R.id.near_top_layout_3:
			if(sortPopup == null){
				List<NextPopup.ItemInfo> listItems = new ArrayList<NextPopup.ItemInfo>();
				// These types become order through sortClick.
				NextPopup.ItemInfo itemInfo1 = new NextPopup().new ItemInfo("评价最高", "default");
				listItems.add(itemInfo1);
				NextPopup.ItemInfo itemInfo2 = new NextPopup().new ItemInfo("人气最好", "popularity");
				listItems.add(itemInfo2);
				NextPopup.ItemInfo itemInfo3 = new NextPopup().new ItemInfo("价格最低", "averageCost");
				listItems.add(itemInfo3);
				sortPopup = new NextPopup(context, this, listItems);
			}
			sortPopup.showPopupWindow(layout1);
			break;
		default:
			break;
		}
	}

	/******************************** ListView相关 **************************************/

	private void initListView() {

		// The adapter is created only once, so a repeated initView keeps the data already loaded.
		if (mAdapter == null) {
			mAdapter = new SellerListAdapter<SellerListInfo.SellerInfo>(context,
					mVolley.getImageLoader());
		}
		mListView = (XListView) baseView.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		// Both pull directions start enabled; refreshDatas turns pull-up off when the last page is
		// reached.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	/**
	 * Page of the most recent load; it starts at 1 and is reset to 1 by every filter change and
	 * every successful refresh.
	 */
	private int pageIndex = 1;

	/**
	 * 下拉刷新与上拉加载监听
	 */
	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Always asks for page 1 but leaves pageIndex alone until the response succeeds, so a
			// failed refresh keeps the current paging.
			mVolley.buildGetRequest(initJson(1, type), SellerListInfo.class,
					mRefreshListener, myErrorListener);
		}

		@Override
		public void onLoadMore() {
			// Incremented before the request so that initJson gets the next page; on failure the
			// load listeners decrement it, so a failed page 2 puts pageIndex back to 1.
			pageIndex++;
			mVolley.buildGetRequest(initJson(pageIndex, type),
					SellerListInfo.class, mLoadListener, mLoadErrorListener);
		}
	};

	/**
	 * 初始化json
	 * 
	 * @param pageIndex
	 * @param type
	 * @return
	 */
	private JSONObject initJson(int pageIndex, String type) {
		// Re-read on every request, so a city chosen elsewhere in the app takes effect on the next
		// load.
		cityInfo = context.appLication.getCityInfo();
		String log = "";
		String lat = "";
		String cityName = "";
		String city = "";
		// A city sends its coordinates and name with an empty area id, an area sends only its id,
		// and missing city info sends all four as empty strings.
		if (cityInfo != null) {
			if (cityInfo.isCity()) {
				log = cityInfo.getLog(); // log
				lat = cityInfo.getLat(); // lat
				cityName = cityInfo.getAreaName();
			} else {
				city = cityInfo.getAreaId();
			}
		}
		// Page size and page number are sent as decimal strings, for example "15" and "2".
		JSONObject head = HttpHelp.sellerListNet(mVolley.initPublicParm(context),
				log, lat, city, PAGE_NUM + "",
				pageIndex + "", type, order, distance, cityName, "");
		return head;
	}

	/**
	 * 更新数据
	 * 
	 * @param response
	 * @param isLoad
	 */
	protected void refreshDatas(SellerListInfo response, boolean isLoad) {
		// A null hot list leaves both the adapter and the pull-up state untouched.
		List<SellerListInfo.SellerInfo> sellerList = response.getHotList();
		if (sellerList != null) {
			// Load-more appends to the current rows, while refresh replaces the whole data set.
			if (isLoad) {
				mAdapter.addAll(sellerList);
			} else {
				mAdapter.setData(sellerList);
			}
			// The page count must be a decimal string, or Integer.parseInt throws. For example,
			// pageIndex 2 of 3 keeps pull-up on, and pageIndex 3 of 3 turns it off.
			int total = Integer.parseInt(response.getPageCount());
			if (pageIndex < total) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}
	}

	/**
	 * 刷新数据
	 */
	protected Response.Listener<SellerListInfo> mRefreshListener = new Response.Listener<SellerListInfo>() {

		@Override
		public void onResponse(SellerListInfo response) {
			// Stopped first so that the header resets whatever the error code is.
			mListView.stopRefresh();
			if (response.getErrorCode().equals("0000")) {
				mListView.setLastRefreshTime(PublicMethod.getNowTime());
				// Reset here because onRefresh asked for page 1 without changing pageIndex.
				pageIndex = 1;
				refreshDatas(response, false);
			} else {
				// Any code other than "0000" shows the server's message and keeps the current
				// rows.
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};

	/**
	 * 加载更多数据
	 */
	protected Response.Listener<SellerListInfo> mLoadListener = new Response.Listener<SellerListInfo>() {

		@Override
		public void onResponse(SellerListInfo response) {
			mListView.stopLoadMore();
			if (response.getErrorCode().equals("0000")) {
				refreshDatas(response, true);
			} else {
				// Undoes the increment from onLoadMore, so the next pull-up asks for the same page
				// again.
				pageIndex--;
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};
	/**
	 * Shared Volley wrapper, assigned in the constructor and used for every request and for the
	 * adapter's image loader.
	 */
	protected HttpRequestByVolley mVolley;

	/*** 网络请求失败回调 */
	protected Response.ErrorListener myErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by refresh and load-more, so it stops both.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			PublicMethod.showToast(context, "加载数据失败");
		}
	};

	/*** Load-more failure: undoes the increment from onLoadMore */
	protected Response.ErrorListener mLoadErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pageIndex--;
			// Delegates to the shared handler to stop both list indicators and show the toast.
			myErrorListener.onErrorResponse(error);
		}
	};

	/*********************************** 监听 *********************************/
	@Override
	public void clickAfter(ClassInfo.ChildrenInfo childrenInfo) {
		// The chosen child's id becomes type, which initJson sends with the next request.
		type = childrenInfo.getId();
		// ClassifyPopup sets a non-empty oneName only on a class's first child, so in that case
		// the label shows the parent class name.
		if(!TextUtils.isEmpty(childrenInfo.getOneName())){
			text1.setText(childrenInfo.getOneName());
		}else{
			text1.setText(childrenInfo.getName());
		}
		// Paging is reset and the list cleared before toRefreshing, so results for the new filter
		// start again from page 1; nearClick and sortClick follow the same order.
		pageIndex = 1;
		mAdapter.clearList();
		mListView.toRefreshing();
	}

	public void changeCity(CityListInfo.CityInfo cityInfo)  {
		// A null city is ignored. layout2 opens the distance popup and is shown only for a city,
		// the only case in which initJson sends coordinates.
		if(cityInfo != null){
			this.cityInfo = cityInfo;
			if(cityInfo.isCity()){
				layout2.setVisibility(View.VISIBLE);
			}else{
				layout2.setVisibility(View.GONE);
			}
			mAdapter.clearList();
			mListView.toRefreshing();
		}
	}


	@Override
	public void nearClick(NextPopup.ItemInfo childrenInfo) {
		// distance takes the item's type, for example "3000" for the 3km entry, or the empty type
		// for the 全部 entry.
		distance = childrenInfo.getType();
		text2.setText(childrenInfo.getTitle());
		pageIndex = 1;
		mAdapter.clearList();
		mListView.toRefreshing();
	}

	@Override
	public void sortClick(NextPopup.ItemInfo childrenInfo) {
		// order takes the item's type, for example "popularity"; initJson sends it with each
		// request.
		order = childrenInfo.getType();
		text3.setText(childrenInfo.getTitle());
		pageIndex = 1;
		mAdapter.clearList();
		mListView.toRefreshing();
	}

	public void location(BDLocation location) {
		// Clears the list, requests a refresh, stops the spinner started in initLayoutLocation and
		// shows the stored address; the location argument itself is not read.
		mAdapter.clearList();
		mListView.toRefreshing();
		rotateProgress.stopProgress();
		initLocation();
	}

}
