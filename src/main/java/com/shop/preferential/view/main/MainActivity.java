/*
 * Hosts the main screen: a tab fragment as content and a menu fragment in a slide-out panel that
 * scales as it opens. Startup registers with the application for location callbacks and starts its
 * shared location client with periodic high-accuracy options. It also registers a receiver for
 * city-change and logout broadcasts and fires an update check that can offer a download dialog.
 * Location results, broadcasts and view clicks are all forwarded to the two fragments, so both
 * must exist before any of these arrive. Pressing back twice within two seconds ends the process.
 */
package com.shop.preferential.view.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.inter.LocationInter;
import com.shop.preferential.pojo.UpdateInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.utils.RWSharedPreferences;
import com.shop.preferential.view.near.NearView;

import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		LocationInter {
	/**
	 * Created only by onCreateDialog under PRASSAGE_DIALOG, so it stays null until the first
	 * showLoadDialog call.
	 */
	private Dialog mLoadDialog;
	public static final int PRASSAGE_DIALOG = 1;
	protected HttpRequestByVolley mVolley;
	public ImageLoader mImageLoader;
	public IOCApplication appLication;
	public RWSharedPreferences shellRW;// 共享文件

	MyBroadcastReciver myReciver;// 广播
	public LocationClient mLocationClient;// 定位
	private MenuFragment menuFragment;
	private TabFragment tabFragment;
	SlidingMenu slidingMenu;

	// 广播动作
	public static final String MSG_SEARCH = "com.lilysgame.shopping.search";
	public static final String MSG_EXIT = "com.lilysgame.shopping.exit";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		// If the content layout already contains menu_frame, the menu is shown inline: an empty
		// view fills the behind slot and sliding is turned off. Otherwise the menu_frame layout
		// becomes the slide-out panel.
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		initRwShare();
		// Must follow setBehindContentView, because the menu fragment is placed into menu_frame.
		initSlidingMenu(savedInstanceState);
		appLication = (IOCApplication) getApplication();
		// Lets the application deliver location results to location(), which passes them on to
		// tabFragment.
		appLication.setLocationInter(this);

		initLoader();
		initLocation();
		// initLocation has already applied the options, so the client starts with them.
		mLocationClient.start();
		initReceiver();
		showLoadDialog();
		startNet();
		appLication.setMenuFragment(menuFragment);
	}

	public void initRwShare() {
		shellRW = new RWSharedPreferences(this, "preferences");
	}

	private void initLoader() {
		mVolley = new HttpRequestByVolley(this);
		mImageLoader = mVolley.getImageLoader();
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		tabFragment = (TabFragment) TabFragment.newInstance("tab");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, tabFragment).commit();

		menuFragment = (MenuFragment) MenuFragment.newInstance("menu");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment).commit();

		slidingMenu = getSlidingMenu();
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setFadeDegree(0.25f);
		slidingMenu.setBackgroundImage(R.drawable.img_frame_background);

		slidingMenu
				.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
					@Override
					public void transformCanvas(Canvas canvas,
							float percentOpen) {
						// The behind panel grows from 0.75 when closed to 1.0 when fully open,
						// reaching 0.875 at half open. The pivot sits half a width left of the
						// canvas, vertically centred.
						float scale = (float) (percentOpen * 0.25 + 0.75);
						canvas.scale(scale, scale, -canvas.getWidth() / 2,
								canvas.getHeight() / 2);
					}
				});

		slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
					@Override
					public void transformCanvas(Canvas canvas,
							float percentOpen) {
						// The content shrinks from 1.0 to 0.75 as the menu opens, so it is 0.875
						// at half open. It pivots on the left edge at mid-height.
						float scale = (float) (1 - percentOpen * 0.25);
						canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
					}
				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves both fragments under the keys "mContent" and "menuContent".
		getSupportFragmentManager().putFragment(outState, "mContent",
				tabFragment);

		getSupportFragmentManager().putFragment(outState, "menuContent",
				menuFragment);
	}

	public void showUser(View v) {
		slidingMenu.showMenu();
	}

	public void menuClick(View more) {
		menuFragment.menuClick(more);
	}

	public void tabClick(View v) {
		tabFragment.tabClick(v);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PRASSAGE_DIALOG:
			mLoadDialog = new Dialog(this, R.style.dialogTheme);
			mLoadDialog.setContentView(R.layout.empty_loading);
			mLoadDialog.setCancelable(true);
			return mLoadDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	public void dismissLoadDialog() {
		// Calls dismissDialog only when the dialog exists and is showing, so a dismiss before the
		// first show does nothing.
		if (mLoadDialog != null && mLoadDialog.isShowing())
			dismissDialog(PRASSAGE_DIALOG);
	}

	public void showLoadDialog() {
		showDialog(PRASSAGE_DIALOG);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the user areas on every resume. userView can be null until the tab fragment
		// builds it, hence the extra check.
		if (menuFragment != null) {
			menuFragment.initUserLayout();
		}
		if (tabFragment != null && tabFragment.userView!=null) {
			tabFragment.userView.initUserLayout();
		}
		if (tabFragment != null) {
			NearView nearView = tabFragment.nearView;
		}
	}

	// 定位
	private void initLocation() {
		mLocationClient = appLication.mLocationClient;
		initSetLocation();
	}

	private void initSetLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		option.setCoorType("bd09ll");
		// A 5000 ms span asks for a new fix every 5 s while the client runs, and each fix is
		// delivered through location().
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 是否需要地址
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStop() {
		// 定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initReceiver.
		unregisterReceiver(myReciver);
		super.onDestroy();
	}

	@Override
	public void location(BDLocation bdLocation) {
		tabFragment.location(bdLocation);
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MSG_SEARCH);
		intentFilter.addAction(MSG_EXIT);
		myReciver = new MyBroadcastReciver();
		this.registerReceiver(myReciver, intentFilter);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The city is read from the application at receive time and pushed to both the coupon
			// and near views.
			if (action.equals(MSG_SEARCH)) {
				tabFragment.couponView.changeCity(appLication.getCityInfo());
				tabFragment.nearView.changeCity(appLication.getCityInfo());
			} else if (action.equals(MSG_EXIT)) {
				tabFragment.userView.exitLogin();
				menuFragment.initUserLayout();
			}
		}

	}

	// 获取更新信息
	private void startNet() {
		JSONObject head = HttpHelp.startUpNet(mVolley.initPublicParm(this));
		mVolley.buildGetRequest(head, UpdateInfo.class, myListener,myErrorListener);
	}

	private Response.Listener<UpdateInfo> myListener = new Response.Listener<UpdateInfo>() {

		@Override
		public void onResponse(UpdateInfo response) {
			// A dialog appears only when errorCode is "0000" and update is "1". Any other reply is
			// ignored without a message.
			if (response.getErrorCode().equals("0000")) {
				if (response.getUpdate().equals("1")) {
					checkShowNewVersionDialog(response);
				}
			}
		}
	};

	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError venErr) {
			PublicMethod.showToast(MainActivity.this, "网络异常");
		}

	};

	// 立即更新按钮监听器
	private static class VersionOnClickListener implements ActivityAlertDialog.OnClickListener {
		private static final long serialVersionUID = 1L;
		private String url;

		/**
		 * A static nested class keeps no reference to the activity. It holds only the download
		 * URL, which is opened as an ACTION_VIEW intent launched through the dialog.
		 */
		public VersionOnClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(ActivityAlertDialog dialog, int which) {
			doDownLoadAPK(url, dialog);
		}

		/**
		 * 执行下载新版程序
		 */
		public void doDownLoadAPK(String url, ActivityAlertDialog dialog) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			dialog.startActivity(intent);
		}
	}

	// 显示版本更新对话框
	private void checkShowNewVersionDialog(UpdateInfo response) {
		// The title and message come from the response. The positive button opens the download
		// link, and the negative button only closes the dialog.
		ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(
				this);
		builder.setTitle(response.getTitle());
		builder.setMessage(response.getContent());
		builder.setPositiveButton("立即更新", new VersionOnClickListener(response.getDownload()));
		builder.setNegativeButton("稍后再说", null);
		builder.show();

	}

	// 点击两次退出
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		exitApp();
	}

	private void exitApp() {
		// exitTime starts at 0, so the first press always shows the toast. For example, a press at
		// t followed by one at t+1500 ms exits, while a second press at t+2500 ms shows the toast
		// again and restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(this, R.string.exit_message, Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// After finish(), System.exit(0) ends the whole process instead of only this activity.
			System.exit(0);
		}
	}
}
