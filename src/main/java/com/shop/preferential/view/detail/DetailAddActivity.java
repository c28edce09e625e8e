/*
 * Shows a merchant's position on a Baidu map and offers driving directions to it. The "location"
 * extra ("lat,lng") and the "name" extra set the marker and the route destination. Clicking
 * detail_add with a known user location builds a bdapp intent URI for the Baidu Map app. If that
 * app's data directory is not found, it opens Baidu's web direction page in a browser instead.
 * Lifecycle calls are forwarded to markerMap.
 */
package com.shop.preferential.view.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.map.MarkerMap;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.view.base.BaseActivity;

import java.io.File;
import java.net.URISyntaxException;

public class DetailAddActivity extends BaseActivity {

	// 地图
	MarkerMap markerMap;
	IOCApplication appState;

	public BDLocation mylocation;// 用户位置

	String locationStr = "";// 纬度,经度
	String name = "";
	CityListInfo.CityInfo cityInfo;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.activity_detail_add);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("商家地址");
		// initInfo and initApp must run before initViews: updateMap needs locationStr, and initMap
		// reads appLication.mylocation.
		initInfo();
		initApp();
		initViews();
		mylocation = appLication.mylocation;
		cityInfo = appLication.getCityInfo();
	}

	private void initInfo() {
		try {
			// A missing extra yields null, replacing the "" defaults.
			locationStr = getIntent().getStringExtra("location");
			name = getIntent().getStringExtra("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 视图初始化
	 */
	protected void initViews() {
		appState = ((IOCApplication) getApplicationContext());
		initMap();
		markerMap.updateMap(locationStr, R.drawable.icon_marka);
	}

	/*
	 * 地图初始化
	 */
	private void initMap() {
		MapView mMapView = (MapView) findViewById(R.id.bmapView);
		markerMap = new MarkerMap(this, mMapView, this.appLication.mylocation);
	}

	@Override
	public void onPause() {
		// markerMap is created in onCreate, so it is non-null here.
		markerMap.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		markerMap.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		markerMap.onDestroy();
		super.onDestroy();
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.detail_add:
			// Does nothing while the user's location is unknown.
			if (mylocation != null) {
				trunMap(""+mylocation.getLatitude(), ""+mylocation.getLongitude());
			}
			break;
		default:
			break;
		}
	}
	
	private void trunMap(String lat,String lng){
		// 百度地图客户端
		Intent intent = null;
		try {
			// On a malformed URI, the exception is printed and nothing is opened.
			intent = Intent.getIntent(getBaiDu(lat,lng));// 展示路线
			// The app counts as installed when its data directory exists.
			if (isInstallByread("com.baidu.BaiduMap")) {
				startActivity(intent);
			} else {
				trunWebView(""+mylocation.getLatitude(), ""+mylocation.getLongitude(), mylocation.getCity());
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 根据经纬度展示路线
	 * 
	 * @return 百度地图客户端的导航 intent uri
	 */
	public String getBaiDu(String lat,String lng) {
		// Example: lat "39.9", lng "116.4", locationStr "31.2,121.5" and name "Shop" give origin
		// latlng:39.9,116.4|name:当前位置 and destination latlng:31.2,121.5|Shop.
		String myLocation = locationStr(lat,lng, "当前位置");
		String toLocation = "latlng:" + locationStr + "|" + name;
		return "intent://map/direction?origin="
				+ myLocation
				+ "&destination="
				+ toLocation
				+ "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	}

	public String locationStr(String lat,String lng, String name) {
		return "latlng:" + lat + "," + lng + "|name:"
				+ name;
	}

	/**
	 * 根据起点跟终点地址展示内链的地图界面
	 * 
	 * @param lat
	 * @param lng
	 * @param city
	 */
	public void trunWebView(String lat,String lng, String city) {

		String myLocation = locationStr(lat,lng, "当前位置");
		String toLocation = "latlng:" + locationStr + "|" + name;

		// Values are concatenated without URL encoding before Uri.parse, and region takes the city
		// passed in.
		String webView = "http://api.map.baidu.com/direction?"
				+ "origin="
				+ myLocation
				+ "&"
				+ "destination="
				+ toLocation
				+ "&mode=driving&"
				+ "region="
				+ city
				+ "&output=html";
		Log.e("webview==", "" + webView);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(webView);
		intent.setData(content_url);
		startActivity(intent);

	}

	

}
