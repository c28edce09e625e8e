/*
 * Provides the discovery tab: three rows open the shake, scan and nearby-friend activities, and an
 * EventBus subscription keeps a nearby-friend unread badge up to date. The subscription lasts from
 * onAttach until onDestroy, so events posted while the fragment exists but is off screen still
 * update the badge.
 */
package com.shop.preferential.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseFragment;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.imgitem.SaoYiSaoActivity;
import com.shop.preferential.imgitem.find.NearbyFriendActivity;
import com.shop.preferential.imgitem.find.ShakeActivity;

import de.greenrobot.event.EventBus;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.rl)
	private RelativeLayout yaoyiyao;
	@ViewInject(R.id.rll)
	private RelativeLayout saoyisao;
	@ViewInject(R.id.rlll)
	private RelativeLayout nearbangyou;
	@ViewInject(R.id.tv_unread)
	private TextView tv_unread;
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, null);
		ViewUtils.inject(this,view);
		initActionBar(view, "发现", -1, "",this);
		yaoyiyao.setOnClickListener(this);
		saoyisao.setOnClickListener(this);
		nearbangyou.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl://摇一摇
			Intent intenty = new Intent();
			intenty.setClass(activity, ShakeActivity.class);
			startActivity(intenty);
			break;
		case R.id.rll://扫一扫
			Intent intents = new Intent();
			// Passes an empty "type" extra to the scan screen.
			intents.putExtra("type", "");
			intents.setClass(activity, SaoYiSaoActivity.class);
			startActivity(intents);
			break;
		case R.id.rlll://附近的朋友
			Intent intent = new Intent(getActivity(), NearbyFriendActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * EventBus 2 delivers posted events to methods named onEvent; a type other than the one case
	 * below is ignored, and a null type throws in the string switch.
	 */
	public void onEvent(EventBusMsgBean bean){
		switch (bean.getType()) {
		case "update_nearfriend_unread":
			// obj must be a non-null Integer, or the cast or unboxing throws; for example 3 shows
			// the badge with "3", and 0 hides and clears it.
			Integer unread = (Integer) bean.getObj();
			if (unread != 0) {
				tv_unread.setVisibility(View.VISIBLE);
				tv_unread.setText(unread+"");
			} else {
				tv_unread.setVisibility(View.GONE);
				tv_unread.setText("");
			}
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The check keeps a repeated onAttach from registering twice, which EventBus rejects with
		// an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// Unregistering here ends delivery so no later event touches this destroyed fragment's
		// views.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
