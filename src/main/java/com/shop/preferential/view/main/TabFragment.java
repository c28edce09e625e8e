/*
 * Builds the main screen as a three-tab TabHost whose pages are BaseView subclasses. initTab
 * creates each page through initBaseView and puts the page's initView output into the layout whose
 * id matches that tab. It then registers a TabSpec whose indicator TabItem inflates. The
 * couponView, nearView and userView fields are public so outside code can reach the pages.
 * location forwards a BDLocation fix to the coupon and near pages, and tabClick passes a click to
 * every page.
 */
package com.shop.preferential.view.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.shop.preferential.R;
import com.shop.preferential.view.base.BaseView;
import com.shop.preferential.view.coupon.CouponView;
import com.shop.preferential.view.near.NearView;
import com.shop.preferential.view.user.UserView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TabFragment extends Fragment{
	
	MainActivity context;
	LayoutInflater mInflater;
	public UserView userView;
	public CouponView couponView;
	public NearView nearView;
	/**
	 * title, tabBg and tabIds are parallel, and index i also selects the case in initBaseView. An
	 * index past 2 yields a null page, and initView at the addView call would then throw.
	 */
	String[] title = {"首页", "附近", "我的"};
	int[] tabBg = {R.drawable.hot_home_selector,R.drawable.hot_find_selector,R.drawable.hot_zhekou_selector};
	int[] tabIds = {R.id.tab1, R.id.tab2, R.id.tab3};
	List<TabItem> tabItems = new ArrayList<TabItem>();
	View view;
	public static final Fragment newInstance(String key) {
        Fragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		context = (MainActivity) mInflater.getContext();
		view = inflater.inflate(R.layout.layout_content, null);
		initTab(view);
		Log.e("onCreateView", "onCreateView");
		return view;
	}
	
	public void initTab(View view){
		TabHost tabHost = (TabHost) view.findViewById(R.id.tabhost);
		// setup() must come before addTab when the TabHost is taken from a layout rather than from
		// a TabActivity.
		tabHost.setup();
		for (int i = 0;i < title.length; i++) {
			BaseView baseview = initBaseView(i);
			TabItem tabItem = new TabItem(baseview,title[i], tabBg[i], tabIds[i]);
			LinearLayout layoutTab = (LinearLayout) view.findViewById(tabIds[i]);
			layoutTab.addView(tabItem.getBaseview().initView());
			tabItems.add(tabItem);
			TabHost.TabSpec tabSpec = tabItem.createTabSpec(tabHost);
			tabHost.addTab(tabSpec);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}
	/**
	 * Also records each page in its public field; returns null for any index outside 0 to 2.
	 */
	public BaseView initBaseView(int tabId){
		BaseView baseview = null;
		switch (tabId) {
		case 0:
			couponView = new CouponView(context);
			baseview = couponView;
			break;
		case 1:
			nearView = new NearView(context);
			baseview = nearView;
			break;
		case 2:
			userView = new UserView(context);
			baseview = userView;
			break;
		}
		return baseview;
	}
	/**
	 * Each page gets the same view and decides for itself whether the click belongs to it.
	 */
	public void tabClick(View view){
		for(TabItem tabItem : tabItems){
			tabItem.getBaseview().viewClick(view);
		}
	}
	/**
	 * Inner, not static, so createTabSpec can use the enclosing fragment's mInflater.
	 */
	public class TabItem{
		
		BaseView baseview;
		String title;
		int tabId;
		int tabBg;
		public TabItem(BaseView baseview, String title, int tabBg, int tabId) {
			super();
			this.baseview = baseview;
			this.title = title;
			this.tabId = tabId;
			this.tabBg = tabBg;
		}
		public BaseView getBaseview() {
			return baseview;
		}
		public void setBaseview(BaseView baseview) {
			this.baseview = baseview;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public TabHost.TabSpec createTabSpec(TabHost tabHost){
			View view = mInflater.inflate(R.layout.tab_item_view, null);
			ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview2);
			TextView textView = (TextView) view.findViewById(R.id.textview);   
			textView.setText(title);
			imageView2.setBackgroundResource(tabBg);
			// The tab's tag is its title, and its content is the LinearLayout with tabId that
			// initTab has already filled.
			return tabHost.newTabSpec(title).setIndicator(view).setContent(tabId);
		}
	}
	/**
	 * couponView and nearView are set only in initTab, so this needs onCreateView to have run
	 * first.
	 */
	public void location(BDLocation location) {
		couponView.location(location);
		nearView.location(location);
	}
}
