/*
 * Shows the friend list in a paged pull-to-refresh XListView, along with the user header and the
 * friend counts. onCreate builds its own HttpRequestByVolley and reads LoginInfo after initApp,
 * then sets up the list. Refresh requests page 1 and replaces the adapter data. Load-more
 * increments pageIndex first and steps it back if the request fails or the server code is not
 * 0000. refreshDatas appends or replaces items, and keeps load-more enabled only while pageIndex
 * is below the server's page count.
 */
package com.shop.preferential.view.user.friend;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.adapter.FriendAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.FriendInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 
 * @Title：好友界面
 * @Description:
 */
public class FriendActivity extends BaseActivity{
	@InjectView(R.id.friend_top_all)
	private TextView textAll;
	@InjectView(R.id.friend_top_text1)
	private TextView text1;
	@InjectView(R.id.friend_top_text2)
	private TextView text2;
	LoginInfo loginInfo;
	/** 适配器 **/
	private FriendAdapter mAdapter;
	/** 动态刷新界面 **/
	private XListView mListView;
	/**
	 * The backing list handed to FriendAdapter when the adapter is built.
	 */
	List<FriendInfo.ItemInfo> personList = new ArrayList<FriendInfo.ItemInfo>();
	/**
	 * The last page loaded, counted from 1. It is reset to 1 only after a successful refresh.
	 */
	protected int pageIndex = 1;
	/**
	 * The page size, sent as a string with every request.
	 */
	protected final int PAGE_NUM = 15;
	// 上下文
	protected Activity context;
	/******** 网络请求 ***********/
	protected HttpRequestByVolley mVolley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_view);
		context = this;
		// Must be set before initListView, because the list listener builds its requests with it.
		mVolley = new HttpRequestByVolley(this);
		initApp();
		// Read before initListView and initUserLayout, which both depend on loginInfo.
		loginInfo = appLication.getLoginInfo();
		initListView();
		initUserLayout();
	}
	
	
	public void initUserLayout() {
		// 登录状态判断
		TextView nameText = (TextView) findViewById(R.id.user_login_text);
		ImageView imageView = (ImageView) findViewById(R.id.my_login_btn);
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getNikename())) {
			nameText.setText(loginInfo.getNikename());
			PublicMethod.initImg(this, loginInfo.getPersonImage(), imageView);
		} else {
			imageView.setBackgroundResource(R.drawable.default_vatar);
			nameText.setText("\u8bf7\u767b\u5f55");
		}
	}

	private void initListView() {
		// The adapter is made only once, while the list view is looked up and rewired on every
		// call.
		if (mAdapter == null) {
			mAdapter = new FriendAdapter(this, personList);
		}
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.toRefreshing();
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	public JSONObject initJson(int pageIndex) {
		// Without a login (as initUserLayout shows it) no id is sent, and the server asks for one.
		JSONObject head = HttpHelp.myFriendNet(mVolley.initPublicParm(context), loginInfo == null ? "" : loginInfo.getPersonId(),loginInfo == null ? "" : loginInfo.getPersonToken(), PAGE_NUM + "", pageIndex + "");
		return head;
	}

	// 动态刷新事件监听接口
	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh asks for page 1 but leaves pageIndex alone until mRefreshListener succeeds,
			// so a failed refresh keeps the old page position.
			mVolley.buildGetRequest(initJson(1), FriendInfo.class,
					mRefreshListener, myErrorListener);
		}

		@Override
		public void onLoadMore() {
			// Incremented before sending. With pages 1 and 2 loaded, pageIndex becomes 3 and page
			// 3 is requested; a failure brings it back to 2.
			pageIndex++;
			mVolley.buildGetRequest(initJson(pageIndex), FriendInfo.class, mLoadListener, mLoadErrorListener);
		}
	};

	/**
	 * 刷新回调监听
	 **/
	protected Response.Listener<FriendInfo> mRefreshListener = new Response.Listener<FriendInfo>() {
		@Override
		public void onResponse(FriendInfo response) {
			mListView.stopRefresh();
			if (response.getErrorCode().equals("0000")) {
				mListView.setLastRefreshTime(PublicMethod.getNowTime());
				pageIndex = 1;
				refreshDatas(response, false);
			} else {
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};

	/**
	 * 刷新配置加载监听
	 **/
	protected Response.Listener<FriendInfo> mLoadListener = new Response.Listener<FriendInfo>() {
		@Override
		public void onResponse(FriendInfo response) {
			mListView.stopLoadMore();
			if (response.getErrorCode().equals("0000")) {
				refreshDatas(response, true);
			} else {
				pageIndex--;
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};

	/**
	 * 错误监听
	 **/
	protected Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Refresh failures and load-more failures both end up here, so both indicators are
			// stopped. pageIndex is not touched.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			PublicMethod.showToast(context, "\u52a0\u8f7d\u6570\u636e\u5931\u8d25");
		}
	};

	/**
	 * Load-more's error listener steps pageIndex back
	 **/
	protected Response.ErrorListener mLoadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pageIndex--;
			// Delegates to myErrorListener to stop the indicators and show the toast.
			myErrorListener.onErrorResponse(error);
		}
	};

	/**
	 * 查询数据成功，刷新数据
	 * 
	 * @param response
	 * @param isLoad
	 */
	protected void refreshDatas(FriendInfo response, boolean isLoad) {
		List<FriendInfo.ItemInfo> sellerList = response.getItemList();
		// A null item list leaves the adapter and the load-more state unchanged, but the friend
		// counts below are still applied.
		if (sellerList != null) {
			if (isLoad) {
				mAdapter.addAll(sellerList);
			} else {
				mAdapter.setData(sellerList);
			}
			// pageCount must be a numeric string; a null or non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			int total = Integer.parseInt(response.getPageCount());// 总页数
			// With pageIndex 2 and a page count of 3, load-more stays on; at pageIndex 3 it is
			// turned off.
			if (pageIndex < total) {// 改变是否可以加载更多的状态
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}
		// All three counters are shown only when the total is non-empty. The first- and
		// second-level counts are not checked on their own.
		if(!TextUtils.isEmpty(response.getAllFriend())){
			textAll.setText("\u597d\u53cb\u603b\u6570  " + response.getAllFriend() + "");
			text1.setText("\u4e00\u7ea7\u597d\u53cb  " + response.getOneFriend() + "");
			text2.setText("\u4e8c\u7ea7\u597d\u53cb  " + response.getTwoFriend() + "");
			textAll.setVisibility(View.VISIBLE);
			text1.setVisibility(View.VISIBLE);
			text2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加点击事件
	 * 
	 * @param view
	 */
	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.friend_back:
			finish();
			break;
		case R.id.friend_add:
			PublicMethod.turnActivity(this, SendMsgActivity.class);
			break;
		default:
			break;
		}
	}
}
