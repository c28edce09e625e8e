/*
 * Fragment for the left sliding menu. onCreateView inflates the menu layout, then binds four text
 * entries to this fragment as their click listener. Only the about entry has an action, starting
 * AboutActivity; clicks on the others are just logged.
 */
package com.shop.preferential.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseFragment;
import com.shop.preferential.view.menu.AboutActivity;

/**
 * 侧滑菜单
 */
public class SlidingMenu extends BaseFragment implements View.OnClickListener {

	private TextView tv_sm;
	private TextView tv_xy;
	private TextView tv_jy;
	private TextView tv_about;
	private Button btn_quit;
	private View leftMent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		leftMent =inflater.inflate(R.layout.inflate_slidleftmenu,container,false);
		// Must run after the inflate above, since it looks up views inside leftMent.
		initSlidingMenu();
		initData();
		return leftMent;
	}

	public void initSlidingMenu(){
		tv_sm=(TextView)leftMent.findViewById(R.id.tv_sm);
		tv_xy=(TextView)leftMent.findViewById(R.id.tv_xy);
		tv_jy=(TextView)leftMent.findViewById(R.id.tv_jy);
		tv_about=(TextView)leftMent.findViewById(R.id.tv_about);
		tv_sm.setOnClickListener(this);
		tv_xy.setOnClickListener(this);
		tv_jy.setOnClickListener(this);
		tv_about.setOnClickListener(this);
	}

	public void initData(){
	}

	@Override
	public void onClick(View v) {
		LogUtils.i("-----"+v.getId()+"--"+R.id.tv_sm);
		switch (v.getId()) {
			case R.id.tv_about:
				Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
				getActivity().startActivity(aboutIntent);
				break;
		}
		
	}
}
