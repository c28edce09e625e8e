/*
 * Screen titled for indirect friends that shows a ListView backed by a FriendAdapter over a list
 * of JSONObjects; the action-bar back arrow closes it through AppManager.
 */
package com.shop.preferential.imgitem.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.FriendAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyIndirectFriendActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.lv_indirect_friendlist)
	private ListView lv_indirect_friendlist;

	/**
	 * The adapter is built over this same list instance, created empty when the activity is
	 * constructed.
	 */
	private List<JSONObject> indirectFriendList = new ArrayList<>();
	private FriendAdapter friendAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_indirect_friend);
		ViewUtils.inject(this);
		initActionBar("间接好友", R.mipmap.btn_goback,
				"", this);
		initsData();
		// Runs after initsData, binding the adapter to the injected ListView.
		initsViews();
	}
	
	private void initsData(){
		getIntent();
	}
	
	private void initsViews(){
		friendAdapter = new FriendAdapter(this, indirectFriendList);
		lv_indirect_friendlist.setAdapter(friendAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;

		default:
			break;
		}
	}

}
