/*
 * Withdrawal-record screen with a pull-to-refresh list that pages through the user's records 15 at
 * a time. A refresh asks for page 1 and replaces the adapter's data. Load-more raises pageIndex
 * first and appends the results, and undoes the raise on an error code or a failed request.
 * refreshDatas then turns load-more on or off by comparing pageIndex with the page count in the
 * reply. loginInfo is read once in onCreate and used by every request.
 */
package com.shop.preferential.view.user;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.adapter.NotesAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.pojo.NotesInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotesActivity extends BaseActivity {

	protected Activity context;

	private NotesAdapter mAdapter;
	private XListView mListView;

	LoginInfo loginInfo;

	List<NotesInfo.NoteInfo> personList = new ArrayList<NotesInfo.NoteInfo>();

	/** 网络访问 */
	protected HttpRequestByVolley mVolley;

	protected int pageIndex = 1;
	/**
	 * Page size sent with every request.
	 */
	protected final int PAGE_NUM = 15;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.send_msg_view);
		setupNavigationBar(R.id.navigation_bar);
		setTitle("提现记录");
		addBackBtn(null);

		mVolley = new HttpRequestByVolley(this);

		initApp();
		// initJson reads the id and token from this field, so requests need a stored login.
		loginInfo = appLication.getLoginInfo();

		initListView();
	}

	private void initListView() {
		if (mAdapter == null) {
			// personList becomes the adapter's starting list.
			mAdapter = new NotesAdapter<NotesInfo.NoteInfo>(this, personList);
		}
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.toRefreshing();
		mListView.setLastRefreshTime(PublicMethod.getNowTime());
	}

	public JSONObject initJson(int index) {
		JSONObject head = HttpHelp.myExtractNet(mVolley.initPublicParm(context), loginInfo.getPersonId(),
				loginInfo.getPersonToken(), PAGE_NUM + "", "" + index);
		return head;
	}

	/** 列表的下拉刷新与加载更多 */
	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// pageIndex is not changed here. It becomes 1 only when the refresh succeeds, so a
			// failed refresh keeps the current page.
			mVolley.buildGetRequest(initJson(1), NotesInfo.class, mRefreshListener, myErrorListener);
		}

		@Override
		public void onLoadMore() {
			// The increment comes before the request: from page 1 this asks for page 2, and a
			// failure steps back to 1.
			pageIndex++;
			mVolley.buildGetRequest(initJson(pageIndex), NotesInfo.class, mLoadListener, mLoadErrorListener);
		}
	};

	/** 刷新的监听 */
	protected Response.Listener<NotesInfo> mRefreshListener = new Response.Listener<NotesInfo>() {
		@Override
		public void onResponse(NotesInfo response) {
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

	/** 加载的监听 */
	protected Response.Listener<NotesInfo> mLoadListener = new Response.Listener<NotesInfo>() {
		@Override
		public void onResponse(NotesInfo response) {
			mListView.stopLoadMore();
			if (response.getErrorCode().equals("0000")) {
				refreshDatas(response, true);
			} else {
				pageIndex--;
				PublicMethod.showToast(context, response.getMessage());
			}
		}
	};

	/** 错误监听 */
	protected Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by refresh and load-more. It stops both indicators, whichever request failed.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			PublicMethod.showToast(context, "加载数据失败");
		}
	};

	/** Load-more's error listener undoes the increment from onLoadMore */
	protected Response.ErrorListener mLoadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pageIndex--;
			myErrorListener.onErrorResponse(error);
		}
	};

	protected void refreshDatas(NotesInfo response, boolean isLoad) {
		List<NotesInfo.NoteInfo> sellerList = response.getClassList();

		// A null list leaves both the items and the load-more state unchanged.
		if (sellerList != null) {

			if (isLoad) {
				mAdapter.addAll(sellerList);
			} else {
				mAdapter.setData(sellerList);
			}

			// Example with 3 pages in total: after page 2 loads, 2 < 3 keeps load-more on; after
			// page 3 it turns off. A non-numeric page count throws NumberFormatException.
			int total = Integer.parseInt(response.getPageCount());
			if (pageIndex < total) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}
	}
}
