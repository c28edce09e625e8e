/*
 * Shows how to get from the user's current position to a shop passed in the intent extras, by bus,
 * car or on foot. onCreate asks a shared location helper for a fix, and the result comes back
 * through EventBus to onEvent. onEvent then starts a transit search with the Baidu
 * RoutePlanSearch. The tab clicks call searchRoute, which either re-shows a cached result for that
 * mode or sends a new request. The request's answer comes back in one of the three on…RouteResult
 * callbacks, which fill and reveal that mode's view. Tapping a route opens a detail screen and
 * posts the chosen route line to it over EventBus after a delay.
 */
package com.shop.preferential.imgitem;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.RouteListAdapter;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.imgitem.withdraw.RouteDetailActivity;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.BaiduLocationUtil;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.ListViewInScrollView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 查看路线页面
 */
public class CheckRouteActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {

	@ViewInject(R.id.btnByBusLayout)
	private RelativeLayout btnByBusLayout;
	@ViewInject(R.id.btnByCarLayout)
	private RelativeLayout btnByCarLayout;
	@ViewInject(R.id.btnByWalkLayout)
	private RelativeLayout btnByWalkLayout;
	@ViewInject(R.id.lineDownBus)
	private View lineDownBus;
	@ViewInject(R.id.btnByBus)
	private ImageView btnByBus;
	@ViewInject(R.id.lineDownCar)
	private View lineDownCar;
	@ViewInject(R.id.btnByCar)
	private ImageView btnByCar;
	@ViewInject(R.id.lineDownWalk)
	private View lineDownWalk;
	@ViewInject(R.id.btnByWalk)
	private ImageView btnByWalk;
	@ViewInject(R.id.transitrouteList)
	private ListViewInScrollView transitrouteList;
	/**
	 * Route planner created in initsView; the activity itself is its result listener, so every
	 * search answer arrives in the on…RouteResult methods.
	 */
	private RoutePlanSearch mSearch = null;
	private DrivingRouteLine drivingRouteLine;
	/**
	 * Set only on a successful driving search; while non-null, searchRoute re-shows the driving
	 * panel instead of querying again. The walking result and transit line list below play the
	 * same role for their modes.
	 */
	private DrivingRouteResult drivingRouteResult;
	private List<TransitRouteLine> transitRouteLines;
	private WalkingRouteLine walkingRouteLine;
	private WalkingRouteResult walkingRouteResult;
	private RouteListAdapter adapter;
	private LayoutInflater inflater;
	private String searchType = "drive";
	/**
	 * Mode keys passed to searchRoute and matched in its switch.
	 */
	public static final String WALK = "walk";
	public static final String TRANSIT = "transit";
	public static final String DRIVE = "drive";
	@ViewInject(R.id.rl_driving)
	private RelativeLayout rl_driving;
	@ViewInject(R.id.tv_driving_distance)
	private TextView tv_driving_distance;
	@ViewInject(R.id.tv_driving_duration)
	private TextView tv_driving_duration;
	@ViewInject(R.id.tv_driving_title)
	private TextView tv_driving_title;
	@ViewInject(R.id.rl_walking)
	private RelativeLayout rl_walking;
	@ViewInject(R.id.tv_walking_distance)
	private TextView tv_walking_distance;
	@ViewInject(R.id.tv_walking_duration)
	private TextView tv_walking_duration;
	@ViewInject(R.id.tv_walking_title)
	private TextView tv_walking_title;


	/**
	 * User's position, filled by the first matching location event. The tab handlers ignore clicks
	 * while mylatitude is still null.
	 */
	private Double mylatitude;
	private Double mylongitude;
	/**
	 * Destination coordinates read from the intent extras in onCreate.
	 */
	private Double latitude;
	private Double longitude;
	private String myaddress;
	private String address;
	private String shopname;
	private String city;

	@ViewInject(R.id.tv_my_position)
	private TextView tv_my_position;
	@ViewInject(R.id.tv_shop_position)
	private TextView tv_shop_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_route);
		initActionBar("查看路线", R.mipmap.btn_goback, "",  this);
		ViewUtils.inject(this);
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		//获取传递过来的参数
		Bundle b =getIntent().getExtras();
		address = b.getString("address");
		shopname = b.getString("name");
		longitude = b.getDouble("longitude");
		latitude = b.getDouble("latitude");

		initsView();
		// The type tag set here is the same string onEvent checks, so only location events
		// requested by this screen are handled.
		BaiduLocationUtil.getInstance().setType("checkrouteactivity_location");
		BaiduLocationUtil.getInstance().updataMyLocation();


	}


	/**
	 * 接收eventbus传递过来的当前定位信息
	 */
	public void onEvent(EventBusMsgBean bean){
		// Other EventBus messages with different type strings reach this method too and are
		// ignored.
		if(bean.getType().equals("checkrouteactivity_location")){
			BDLocation mLocation = (BDLocation)bean.getObj();
			mylatitude = mLocation.getLatitude();
			mylongitude = mLocation.getLongitude();
			myaddress = mLocation.getAddrStr();
			city = mLocation.getCity();
			//location获取到后，停止定位
			if(mylongitude != null && mylatitude != null){
				// Stopping after the first fix means later location updates don't restart the
				// search.
				BaiduLocationUtil.getInstance().stopLocation();
				//显示交通的起点和终点
				tv_my_position.setText(myaddress);
				tv_shop_position.setText(address);
				// The first search is by transit. The user's position is the start node and the
				// shop is the end node.
				searchRoute(city,new LatLng(mylatitude,mylongitude), new LatLng(latitude,longitude),TRANSIT);
			}else {
				ToastUtil.showToast(this, "定位失败！");
				BaiduLocationUtil.getInstance().stopLocation();
			}
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initsView() {
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		inflater = getLayoutInflater();

		btnByBusLayout.setOnClickListener(this);
		btnByCarLayout.setOnClickListener(this);
		btnByWalkLayout.setOnClickListener(this);
		rl_walking.setOnClickListener(this);
		rl_driving.setOnClickListener(this);
		// Opens the detail screen for the tapped transit line. The line is posted 1500 ms later on
		// the main thread, because a plain EventBus post reaches only subscribers already
		// registered.
		transitrouteList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(RouteDetailActivity.class);
				final EventBusMsgBean bean = new EventBusMsgBean("routeline");
				bean.setObj(adapter.getItem(position));
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						EventBus.getDefault().post(bean);

					}
				};
				handler.sendEmptyMessageDelayed(1, 1500);

			}
		});
	}

	/**
	 * The first call creates the adapter. Later calls append the new lines to the existing adapter
	 * and refresh the list.
	 */
	private void refreshTransitList(List<TransitRouteLine> transitRouteLines) {
		if (adapter == null) {
			adapter = new RouteListAdapter(this, transitRouteLines);
			transitrouteList.setAdapter(adapter);
		} else {
			adapter.addNewsItem(transitRouteLines);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 搜索路线信息
	 */
	private void searchRoute(String city, LatLng popLatlng, LatLng mLatlng, String type) {
		// If this mode already has a cached result, its view is made visible and the method
		// returns before any network check or request.
		searchType = type;
		switch (type) {
		case DRIVE:
			if (drivingRouteResult != null) {
				rl_driving.setVisibility(View.VISIBLE);
				return;
			}
			break;
		case TRANSIT:
			if (transitRouteLines != null) {
				transitrouteList.setVisibility(View.VISIBLE);
				return;
			}
			break;
		case WALK:
			if (walkingRouteResult != null) {
				rl_walking.setVisibility(View.VISIBLE);
				return;
			}
			break;

		default:
			break;
		}
		// The progress dialog shown here is dismissed in whichever result callback answers. The
		// city is passed only to the transit search.
		if (AbWifiUtil.isConnectivity(activity)) {
			showProgressDialog("正在加载交通路线信息.....");
			PlanNode stNode = PlanNode.withLocation(popLatlng);
			PlanNode enNode = PlanNode.withLocation(mLatlng);
				if (type.equals(DRIVE)) {
					mSearch.drivingSearch(new DrivingRoutePlanOption()
							.from(stNode).to(enNode));
				} else if (type.equals(TRANSIT)) {
					mSearch.transitSearch(new TransitRoutePlanOption().from(stNode)
							.city(city).to(enNode));
				} else if (type.equals(WALK)) {
					mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode)
							.to(enNode));
				}
			
		} else {
			ToastUtil.showToast(activity,
					getResources().getString(R.string.network_connect_failed));
		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		cancelProgressDialog();
		// An ambiguous-address result shows both this toast and the ambiguity toast below. A null
		// result shows only this one and stops.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(this, "抱歉，起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			rl_walking.setVisibility(View.VISIBLE);
			Toast.makeText(this, "搜索成功！", Toast.LENGTH_SHORT).show();
			// Caching the result here lets later walking-tab clicks skip the request in
			// searchRoute.
			walkingRouteResult = result;
			refreshWalkingData(result);
		}
	}

	private void refreshWalkingData(WalkingRouteResult result) {
		// Only the first route line of the result is shown and kept for the detail screen.
		walkingRouteLine = result.getRouteLines().get(0);
		if (walkingRouteLine != null) {
			setWalkingData(walkingRouteLine);
		}
	};

	private void setWalkingData(WalkingRouteLine route) {
		String duration = getDurationString(route.getDuration());
		String distance = getDistanceString(route.getDistance());

		String startName = route.getStarting().getTitle();
		String terminalName = route.getTerminal().getTitle();
		String title="";
		// If the route lacks a start or end title, the title falls back to the reverse-geocoded
		// user address and the shop address from the intent.
		if(StringUtils.isEmpty(startName) || StringUtils.isEmpty(terminalName)){
			title ="从 "+myaddress+" 到 "+address;
		}else {
			title ="从 "+route.getStarting().getTitle()+" 到 "+route.getTerminal().getTitle();
		}


		tv_walking_title.setText(title);
		tv_walking_distance.setText(distance);
		tv_walking_duration.setText(duration);
	

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		cancelProgressDialog();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(this, "抱歉，起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			transitrouteList.setVisibility(View.VISIBLE);
			Toast.makeText(this, "搜索成功！", Toast.LENGTH_SHORT).show();
			// The whole list of lines is kept, both as the cache checked in searchRoute and as the
			// adapter data.
			transitRouteLines = result.getRouteLines();
			refreshTransitList(result.getRouteLines());
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		cancelProgressDialog();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(this, "抱歉，起终点或途经点地址有岐义", Toast.LENGTH_SHORT).show();

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			rl_driving.setVisibility(View.VISIBLE);
			Toast.makeText(this, "搜索成功！", Toast.LENGTH_SHORT).show();
			drivingRouteResult = result;
			refreshDrivingData(result);
		}
	}

	private void refreshDrivingData(DrivingRouteResult result) {
		// As with walking, only the first driving line is shown and later handed to the detail
		// screen.
		drivingRouteLine = result.getRouteLines().get(0);
		if (drivingRouteLine != null) {
			setDrivingData(drivingRouteLine);
		}
	};

	private void setDrivingData(DrivingRouteLine route) {
		String duration = getDurationString(route.getDuration());
		String distance = getDistanceString(route.getDistance());

		String startName = route.getStarting().getTitle();
		String terminalName = route.getTerminal().getTitle();
		String title="";
		if(StringUtils.isEmpty(startName) || StringUtils.isEmpty(terminalName)){
			title ="从 "+myaddress+" 到 "+address;
		}else {
			title ="从 "+route.getStarting().getTitle()+" 到 "+route.getTerminal().getTitle();
		}

		tv_driving_title.setText(title);
		tv_driving_distance.setText(distance);
		tv_driving_duration.setText(duration);
	
	}

	/**
	 * Converts meters to kilometers. Strings longer than five characters are cut to four
	 * characters, with no rounding. For example, 12345 becomes "12.345" and then "12.3公里", while
	 * 1234 gives "1.234" and stays "1.234公里", and 850 gives "0.85公里".
	 */
	private String getDistanceString(int i) {
		double x = i/1000.0;
		String distance = String.valueOf(x);
		char[] chars = distance.toCharArray();
		if(chars.length>5){
			distance = distance.substring(0,4)+"公里";
		}else {
			distance = distance+"公里";
		}
		
		return distance;
	}

	/**
	 * Splits seconds into whole hours and leftover minutes, dropping any remaining seconds. For
	 * example, 3725 gives hour 1 and min (3725-3600)/60 = 2, so the result is "1小时2分钟".
	 */
	private String getDurationString(int i) {

		int hour = i / 3600;
		int min = (i - hour * 3600) / 60;

		return hour + "小时" + min + "分钟";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar's left button, since initActionBar was given this activity as its click
		// listener.
		case R.id.iv_left:
			finish();
			break;
		case R.id.btnByBusLayout:
			// Before the first location fix there are no start coordinates, so the tab does
			// nothing.
			if (mylatitude == null) {
				break;
			}
			// 选择公交路线tab
			btnByBus.setBackgroundResource(R.mipmap.image_by_bus_red);
			btnByCar.setBackgroundResource(R.mipmap.image_by_car_gray);
			btnByWalk.setBackgroundResource(R.mipmap.image_by_walk_gray);
			if (lineDownBus.getVisibility() == View.INVISIBLE) {
				lineDownBus.setVisibility(View.VISIBLE);
				lineDownCar.setVisibility(View.INVISIBLE);
				lineDownWalk.setVisibility(View.INVISIBLE);
			}
			// All three route views are hidden first. searchRoute then reveals only the selected
			// mode's view, either at once from cache or when its callback succeeds.
			setRouteLayoutsInvisible();
			searchRoute(city,new LatLng(mylatitude,mylongitude), new LatLng(latitude,longitude),TRANSIT);
			break;
		case R.id.btnByCarLayout:
			if (mylatitude == null) {
				break;
			}
			// 选择驾车路线tab
			btnByCar.setBackgroundResource(R.mipmap.image_by_car_red);
			btnByBus.setBackgroundResource(R.mipmap.image_by_bus_gray);
			btnByWalk.setBackgroundResource(R.mipmap.image_by_walk_gray);
			if (lineDownCar.getVisibility() == View.INVISIBLE) {
				lineDownBus.setVisibility(View.INVISIBLE);
				lineDownCar.setVisibility(View.VISIBLE);
				lineDownWalk.setVisibility(View.INVISIBLE);
			}
			setRouteLayoutsInvisible();
			searchRoute(city,new LatLng(mylatitude,mylongitude), new LatLng(latitude,longitude),DRIVE);
			break;
		case R.id.btnByWalkLayout:
			if (mylatitude == null) {
				break;
			}
			// 选择步行路线tab
			btnByWalk.setBackgroundResource(R.mipmap.image_by_walk_red);
			btnByBus.setBackgroundResource(R.mipmap.image_by_bus_gray);
			btnByCar.setBackgroundResource(R.mipmap.image_by_car_gray);
			if (lineDownWalk.getVisibility() == View.INVISIBLE) {
				lineDownBus.setVisibility(View.INVISIBLE);
				lineDownCar.setVisibility(View.INVISIBLE);
				lineDownWalk.setVisibility(View.VISIBLE);
			}
			setRouteLayoutsInvisible();
			searchRoute(city,new LatLng(mylatitude,mylongitude), new LatLng(latitude,longitude),WALK);
			break;
		// Passes the cached first driving line to the detail screen. The same 1500 ms delayed post
		// gives the new activity time to start before the event goes out.
		case R.id.rl_driving:
			startActivity(RouteDetailActivity.class);
			final EventBusMsgBean bean = new EventBusMsgBean("routeline");
			bean.setObj(drivingRouteLine);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					EventBus.getDefault().post(bean);

				}
			};
			handler.sendEmptyMessageDelayed(1, 1500);
			break;
		case R.id.rl_walking:
			startActivity(RouteDetailActivity.class);
			final EventBusMsgBean bean2 = new EventBusMsgBean("routeline");
			bean2.setObj(walkingRouteLine);
			Handler handler2 = new Handler(){
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					EventBus.getDefault().post(bean2);

				}
			};
			handler2.sendEmptyMessageDelayed(1, 1500);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses GONE so the hidden panels take no space while another mode is shown.
	 */
	private void setRouteLayoutsInvisible() {
		transitrouteList.setVisibility(View.GONE);
		rl_walking.setVisibility(View.GONE);
		rl_driving.setVisibility(View.GONE);
	}


	/**
	 * 注册事件
     */
	@Override
	protected void onResume() {
		// The isRegistered guard avoids registering twice, since onCreate has already registered
		// before the first onResume.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}


	/**
	 *销毁时注销事件
	 */
	@Override
	protected void onDestroy() {
		// Unregistering here is paired with the registrations in onCreate and onResume, so a
		// destroyed activity gets no further events.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

}
