/*
 * Hosts four tab fragments, each created on first selection and then switched by showing and
 * hiding, beside a sliding left menu. It registers with EventBus in onCreate and unregisters in
 * onDestroy. Search events become a keyword for the second tab and are re-posted under a
 * near-search type, and certain String or Boolean events close the activity. Messaging is
 * initialised at start but connected only when a token is saved.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.fragment.FindFragment;
import com.shop.preferential.fragment.MyFragment;
import com.shop.preferential.fragment.NearFragment;
import com.shop.preferential.imgitem.home.HomeFragment;
import com.shop.preferential.slidingmenu.SlidingMenu;
import com.shop.preferential.utils.RongYunUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

public class MainWithFragmentActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_near, R.id.tab_find, R.id.tab_my};
	/**
	 * Slot i holds the fragment for TAB_IDS[i] and stays null until that tab is first shown.
	 */
	private final Fragment[] tabs = new Fragment[TAB_IDS.length];
	/**
	 * Read only when the second tab is first created, so a later keyword reaches an existing
	 * fragment only through the re-posted event.
	 */
	private String nearKeyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_with_fragment);
		setBehindContentView(R.layout.layout_left_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.left_menu_frame, new SlidingMenu()).commit();
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
		EventBus.getDefault().register(this);
		BaseApplication.initRongYun();
		String token = SharedPreferencesUtils.getInstance(this).getData("token");
		if (token != null) {
			BaseApplication.connectRongyun(token);
		}
		RongYunUtil.getInstance().setOnReceiveMessageListener();
		RongYunUtil.getInstance().setOnReceivePushMessageListener();
	}

	private Fragment createTab(int index) {
		switch (index) {
			case 0:
				return new HomeFragment();
			case 1:
				return new NearFragment(nearKeyword, !nearKeyword.isEmpty());
			case 2:
				return new FindFragment();
			case 3:
				return new MyFragment();
			default:
				return null;
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Creates and adds the fragment the first time a tab is shown; later calls reuse the same
		// instance.
		if (tabs[index] == null && (tabs[index] = createTab(index)) != null) {
			transaction.add(R.id.main_content, tabs[index]);
		}
		for (int i = 0; i < tabs.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
			if (tabs[i] != null) {
				if (i == index) {
					transaction.show(tabs[i]);
				} else {
					transaction.hide(tabs[i]);
				}
			}
		}
		// Allowing state loss lets event handlers switch tabs even after the activity state is
		// saved, where a plain commit throws.
		transaction.commitAllowingStateLoss();
	}

	public void showSlidingMenu(boolean show) {
		if (show) {
			getSlidingMenu().showMenu();
		} else {
			getSlidingMenu().showContent();
		}
	}

	public void onEvent(EventBusMsgBean bean) {
		// Maps h_search to near_search_bykey_1 and m_search to near_search_bykey_2; any other type
		// is ignored.
		String search = "h_search".equals(bean.getType()) ? "near_search_bykey_1" : "m_search".equals(bean.getType()) ? "near_search_bykey_2" : null;
		if (search != null) {
			// Set before showTab so that a second tab created by this call receives the keyword.
			nearKeyword = bean.getStr1();
			showTab(1);
			// Runs the tab transaction now, so a newly added fragment is attached before the
			// follow-up event is posted.
			getSupportFragmentManager().executePendingTransactions();
			EventBusMsgBean near = new EventBusMsgBean(search);
			near.setStr1(bean.getStr1());
			near.setStr2(bean.getStr2());
			EventBus.getDefault().post(near);
		}
	}

	public void onEvent(String event) {
		if ("formMyFragmentToLoginAndBack".equals(event)) {
			finish();
		}
	}

	public void onEvent(Boolean login) {
		if (login) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment tab : tabs) {
			// The support FragmentActivity puts a fragment's index in the upper 16 bits of its
			// request codes. Only requests started by the activity itself therefore reach every
			// created tab.
			if (tab != null && requestCode >> 16 == 0) {
				tab.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
