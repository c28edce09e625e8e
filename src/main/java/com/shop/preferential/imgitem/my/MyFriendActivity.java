/*
 * Shows the user's friend summary in a header above an expandable list of direct friends, each
 * with a nested group of indirect friends. onCreate builds the header, binds an adapter to the
 * shared friendBeans list, then requests page 1 from the friends_list endpoint. Each successful
 * response fills a header bean from data.user and the counts, appends the parsed friends to
 * friendBeans, and passes both to the views through setData. Pulling down clears the list and
 * restarts at page 1; pulling up requests the next page and appends it. Every outcome ends the
 * pull indicator and closes the progress dialog.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.adapter.FriendListAdapter.FriendExpandableAdapter;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.FriendBean;
import com.shop.preferential.imgitem.ContactActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.JsonHelpers;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
	@ViewInject(R.id.lv_friend_list)
	private PullToRefreshExpandableListView lv_friend_list;

	private List<FriendBean> friendBeans;
	private FriendExpandableAdapter friendExpandableAdapter;
	private View headView;
	private TextView tv_user_name;
	private TextView tv_uer_phone_numnber;
	private TextView tv_friend_number;
	private TextView tv_direct_friend_number;
	private TextView tv_indirect_friend_number;
	private ImageView iv_user_icon;
	/**
	 * Last page requested; pulling down resets it to 1, and pulling up increments it before the
	 * request.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend);
		activity = this;
		ViewUtils.inject(this);
		initActionBar("我的好友", R.mipmap.btn_goback,
				"通讯录", this);
		//初始化Head
		initHeadView();
		//初始化主体界面
		init();
		showProgressDialog("正在加载好友资料....");
		getMyFriendList(page);
	}
	private void initHeadView(){
		headView = getLayoutInflater().inflate(R.layout.layout_head_user_info,null);
		tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
		tv_uer_phone_numnber = (TextView) headView.findViewById(R.id.tv_uer_phone_numnber);
		tv_friend_number = (TextView) headView.findViewById(R.id.tv_friend_number);
		tv_direct_friend_number = (TextView) headView.findViewById(R.id.tv_direct_friend_number);
		tv_indirect_friend_number = (TextView) headView.findViewById(R.id.tv_indirect_friend_number);
		iv_user_icon = (ImageView) headView.findViewById(R.id.iv_user_icon);

		// The header goes on the inner ExpandableListView from getRefreshableView, so it scrolls
		// with the list. It is added before init sets the adapter, which is the order older
		// ListView versions require for header views.
		lv_friend_list.getRefreshableView().addHeaderView(headView);
	}

	private void init() {
		// BOTH enables both the pull-down and pull-up gestures, which reach the two
		// OnRefreshListener2 callbacks at the end of this class.
		lv_friend_list.setMode(PullToRefreshBase.Mode.BOTH);
		friendBeans = new ArrayList<FriendBean>();
		friendExpandableAdapter = new FriendExpandableAdapter(this);
		// The adapter is given the same list instance that responses append to.
		friendExpandableAdapter.setDataToAdapter(friendBeans);
		lv_friend_list.setOnRefreshListener(this);
		lv_friend_list.getRefreshableView().setAdapter(friendExpandableAdapter);
	}
	
	private void getMyFriendList(int page){
		if (AbWifiUtil.isConnectivity(this)) {
			RequestParams params = new RequestParams();

			// "1" is passed as the fallback argument when reading the stored userId.
			String userId = SharedPreferencesUtils.getInstance(this).getData("userId", "1");
			Log.e("userId",userId);
			params.addBodyParameter("id",userId);
			params.addBodyParameter("page",String.valueOf(page));
			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/friends_list", params,
					new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("-----userinfo-----"+responseInfo.result);
					// This bean holds only header data, the user fields and the three counts, and
					// is never added to friendBeans.
					FriendBean friendBean = new FriendBean();
					String code = JsonHelpers.getStateCode(responseInfo.result, "code");
					if ("200".equals(code)){
						// 正确
						String data =  JsonHelpers.getStateCode(responseInfo.result, "data");
						try{
							// The opt getters return 0 or an empty string for missing keys, so
							// absent user fields show as blank instead of throwing.
							JSONObject uObject = new JSONObject(JsonHelpers.getStateCode(data, "user"));
							/**
							 * 给friend class ( Head User ) 赋值 -- Start
							 */
							friendBean.setId(uObject.optLong("id"));
							friendBean.setSimg(uObject.optString("simg"));
							friendBean.setUsername(uObject.optString("username"));
							friendBean.setPhone(uObject.optString("phone"));
							// --------------------------------------------------End
							JSONObject mObject = new JSONObject(data);
							friendBean.setDirect_num(mObject.optString("direct_num"));
							friendBean.setIndirect_num(mObject.optString("indirect_num"));
							friendBean.setAll_num(mObject.optString("all_num"));

							// Each friend entry becomes a group whose children are its indirect
							// friends. getJSONArray throws when an entry lacks "indirect"; friends
							// added before that entry stay in friendBeans while the catch branch
							// runs.
							JSONArray fArray = new JSONArray(JsonHelpers.getStateCode(data, "friend"));
							for (int i=0; i<fArray.length(); i++){
								JSONObject fObject = fArray.getJSONObject(i);
								FriendBean fbean = new FriendBean();
								/**
								 * 给direct friend List赋值 -- Start
								 */
								fbean.setId(fObject.optLong("id"));
								fbean.setSimg(fObject.optString("simg"));
								fbean.setUsername(fObject.optString("username"));
								fbean.setPhone(fObject.optString("phone"));
								fbean.setAddtime(fObject.optLong("addtime"));
								fbean.setCount(fObject.optString("count"));
								// --------------------------------------------------End

								JSONArray iArray = fObject.getJSONArray("indirect");
								for (int j=0; j<iArray.length();j++){
									JSONObject iObject = iArray.getJSONObject(j);
									FriendBean ibean = new FriendBean();
									/**
									 * 给indirect friend List赋值 -- Start
									 */
									ibean.setId(iObject.optLong("id"));
									ibean.setSimg(iObject.optString("simg"));
									ibean.setUsername(iObject.optString("username"));
									ibean.setAddtime(iObject.optLong("addtime"));
									// --------------------------------------------------End
									fbean.getIndirect().add(ibean);
								}
								friendBeans.add(fbean);
							}
							LogUtils.i("-----Jiazaiwangcheng---");
							// setData replaces the header with this page's values and hands over
							// the accumulated list, so after page 2 the list shows pages 1 and 2
							// together.
							setData(friendBean,friendBeans);
							lv_friend_list.onRefreshComplete();
							cancelProgressDialog();
						}catch (JSONException e){
							ToastUtil.showToast(MyFriendActivity.this,"解析错误");
							e.printStackTrace();
							friendExpandableAdapter.notifyDataSetChanged();
							lv_friend_list.onRefreshComplete();
							cancelProgressDialog();
						}
					}else{
						// This branch, the failure branch and the no-network branch all call
						// onRefreshComplete and cancelProgressDialog so the pull indicator stops,
						// and notifyDataSetChanged redraws whatever friendBeans already holds.
						ToastUtil.showToast(MyFriendActivity.this,"获取好友列表信息失败");
						//错误
						friendExpandableAdapter.notifyDataSetChanged();
						lv_friend_list.onRefreshComplete();
						cancelProgressDialog();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					ToastUtil.showToast(MyFriendActivity.this,"获取好友列表信息失败");
					friendExpandableAdapter.notifyDataSetChanged();
					lv_friend_list.onRefreshComplete();
					cancelProgressDialog();
				}
			});

		}else {
			ToastUtil.showToast(this,getResources().getString(R.string.network_connect_failed));
			friendExpandableAdapter.notifyDataSetChanged();
			lv_friend_list.onRefreshComplete();
			cancelProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.tv_right:
			intent = new Intent(this, ContactActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void setData(FriendBean friendBean , List<FriendBean> friendBeans){
		tv_friend_number.setText(friendBean.getAll_num());
		tv_direct_friend_number.setText(friendBean.getDirect_num());
		tv_indirect_friend_number.setText(friendBean.getIndirect_num());
		tv_user_name.setText(friendBean.getUsername());
		tv_uer_phone_numnber.setText(friendBean.getPhone());
		// The icon URL is the server root plus the relative simg path from the response.
		ImageLoader.getInstance().displayImage("http://203.0.113.1"+ friendBean.getSimg() ,iv_user_icon);
		friendExpandableAdapter.setDataToAdapter(friendBeans);
		friendExpandableAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		friendBeans.clear();
		// With the clear above, the list stays empty until the page-1 response arrives, and stays
		// empty if that request fails.
		page=1;
		getMyFriendList(page);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉
		page++;
		// After page 1, the first pull-up requests page 2, and its friends are appended to those
		// already in friendBeans.
		getMyFriendList(page);
	}
}
