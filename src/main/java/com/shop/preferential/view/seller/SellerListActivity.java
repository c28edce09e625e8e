/*
 * Paged seller list screen with category, distance and sort filters, and the base for the other
 * list screens. onCreate sets the layout, reads the saved city, builds the Volley helper, the
 * category popup and the list. Pull-to-refresh asks for page 1 and load-more for pageIndex+1, both
 * through initJson, which subclasses replace to change the request; successful replies go to
 * refreshDatas. Each filter callback stores its value in type, distance or order, resets pageIndex
 * to 1, clears the adapter and restarts a refresh, so the next initJson picks the new value up.
 */
package com.shop.preferential.view.seller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.shop.preferential.R;
import com.shop.preferential.adapter.SellerListAdapter;
import com.shop.preferential.custom.list.XListView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.inter.ClassInter;
import com.shop.preferential.inter.NearInter;
import com.shop.preferential.inter.SortInter;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.ClassInfo;
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.near.NextPopup;
import com.shop.preferential.view.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 商家列表
 *
 */
public class SellerListActivity extends BaseActivity implements
        ClassInter, NearInter, SortInter {

    // 配置请求参数
    protected int pageIndex = 1;
    /**
     * Page size sent as text with every request; pageIndex above holds the last page shown.
     */
    protected final int PAGE_NUM = 15;

    @InjectView(R.id.near_relative_top)
    private RelativeLayout relativeTop;

    @InjectView(R.id.near_top_layout_1)
    private LinearLayout layout1;
    @InjectView(R.id.near_top_layout_2)
    private LinearLayout layout2;

    @InjectView(R.id.near_top_text_1)
    private TextView text1;
    @InjectView(R.id.near_top_text_2)
    private TextView text2;
    @InjectView(R.id.near_top_text_3)
    private TextView text3;

    /**
     * Category id sent with requests; empty until a category is picked.
     */
    protected String type = "";
    protected String typeStr;
    // 距离后台需要
    String distance;
    // 排序
    String order = "default";
    /**
     * Saved city or area from the application; null leaves every location parameter empty.
     */
    protected CityListInfo.CityInfo cityInfo;
    protected Activity context;
    protected SellerListAdapter mAdapter;
    protected XListView mListView;
    protected HttpRequestByVolley mVolley;


	SellerPopup popWindow;
	NextPopup nearPopup;
	NextPopup sortPopup;

	/**
	 * listview刷新或者加载更多的状态改变的回调对象
	 */
	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Always requests page 1; pageIndex is reset only when a successful reply arrives.
			mVolley.buildGetRequest(initJson(1, type), SellerListInfo.class, mRefreshListener,
					myErrorListener);
		}

		@Override
		public void onLoadMore() {
			// Advanced before the request, e.g. from 2 to 3, so initJson asks for the next page.
			pageIndex++;
			mVolley.buildGetRequest(initJson(pageIndex, type), SellerListInfo.class, mLoadListener,
					mLoadErrorListener);
		}
	};
	// onRefresh的回调里面获得数据后更新界面的对象
	protected Response.Listener<SellerListInfo> mRefreshListener = new Response.Listener<SellerListInfo>() {
		@Override
		public void onResponse(SellerListInfo response) {

			mListView.stopRefresh();

			// "0000" is the only error code treated as success; anything else shows the server
			// message and keeps the current rows.
			if(response.getErrorCode().equals("0000")){
				mListView.setLastRefreshTime(PublicMethod.getNowTime());
				// Reset before refreshDatas so the more-data check compares page 1 with the page
				// count.
				pageIndex = 1;
				refreshDatas(response, false);
			}else{
				PublicMethod.showToast(context,response.getMessage());
			}
		}
	};
	/**
	 * onLoadMore的回调里面获得数据后更新界面的对象
	 */
	protected Response.Listener<SellerListInfo> mLoadListener = new Response.Listener<SellerListInfo>() {
		@Override
		public void onResponse(SellerListInfo response) {

			mListView.stopLoadMore();
			if(response.getErrorCode().equals("0000")){
				refreshDatas(response, true);
			}else{
				// Undoes the increment from onLoadMore so the same page is asked for next time.
				pageIndex -- ;
				PublicMethod.showToast(context,response.getMessage());
			}
		}
	};
	// 获取网络数据的错误回调对象
	protected Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by refresh and load-more, so both loading indicators are stopped.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			PublicMethod.showToast(context,"加载数据失败");
		}
	};
	// Load-more's error callback steps pageIndex back before the shared one runs
	protected Response.ErrorListener mLoadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pageIndex -- ;
			myErrorListener.onErrorResponse(error);
		}
	};

	@Override
    protected void onCreate(Bundle arg) {
        super.onCreate(arg);

        // Runs first so the layout holding the injected views exists before relativeTop and the
        // others are used; subclasses replace it to use another layout.
        initContentView();

        relativeTop.setVisibility(View.GONE);

        initApp();

        // Read before initTopView, which decides from it whether the distance filter is offered.
        cityInfo = appLication.getCityInfo();

        context = this;

        mVolley = new HttpRequestByVolley(this);

        initTopView();

        if (popWindow == null) {
            popWindow = new SellerPopup(this, this);
        }

        // typeStr is read before initListView because a non-empty listType skips the automatic
        // first refresh there.
        Bundle bData = getIntent().getExtras();
        if (bData != null) {
            typeStr = bData.getString("listType");
        }

        initListView();

        // With a preset list type the label shows it and it is passed to the category popup's
        // isNet; the list did not refresh on its own in this case.
        if (!TextUtils.isEmpty(typeStr)) {
            text1.setText(typeStr);
            popWindow.isNet(typeStr);
        }
    }

    public void initTopView() {
        // Distance filtering is offered only for a city selection, the case where initJson has
        // coordinates to send.
        if (cityInfo != null && cityInfo.isCity()) {
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout2.setVisibility(View.GONE);
        }
    }

    public void initContentView() {
        setContentView(R.layout.view_near);

        setupNavigationBar(R.id.navigation_bar);
        mNavigationBar.setVisibility(View.VISIBLE);

        addBackBtn(null);
        setTitle(PublicMethod.getString(this, R.string.detail_title));
    }

    public void updateView() {
        Toast.makeText(context, "update", Toast.LENGTH_SHORT).show();
    }

    public void tabClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.near_btn_add:
                finish();
                break;
            case R.id.near_btn_search:
                PublicMethod.turnActivity(context, SearchActivity.class);
                break;

            case R.id.near_top_layout_1:
                // All three popups drop down below layout1.
                popWindow.showPopupWindow(layout1);
                break;

            case R.id.near_top_layout_2:
                // Built once on first tap and reused, so its selection survives between openings.
                if (nearPopup == null) {
                    List<NextPopup.ItemInfo> listItems = new ArrayList<NextPopup.ItemInfo>();
                    // ItemInfo is an inner class, so a throwaway NextPopup serves as its outer
                    // instance. The type is the radius in metres as text, e.g. 3km gives "3000";
                    // the first entry's empty type sends an empty distance.
                    NextPopup.ItemInfo itemInfo = (new NextPopup()).new ItemInfo("全部", "");
                    listItems.add(itemInfo);
                    NextPopup.ItemInfo itemInfo1 = (new NextPopup()).new ItemInfo("1km",
                            "1000");
                    listItems.add(itemInfo1);
                    NextPopup.ItemInfo itemInfo2 = (new NextPopup()).new ItemInfo("3km",
                            "3000");
                    listItems.add(itemInfo2);
                    NextPopup.ItemInfo itemInfo3 = (new NextPopup()).new ItemInfo("5km",
                            "5000");
                    listItems.add(itemInfo3);


                    nearPopup = new NextPopup(context, this, listItems, true);
                }
                nearPopup.showPopupWindow(layout1);
                break;
            case R.id.near_top_layout_3:
                if (sortPopup == null) {
                    List<NextPopup.ItemInfo> listItems = new ArrayList<NextPopup.ItemInfo>();
                    // Types are the order values sent with requests; "default" matches the initial
                    // value of order, and row 0 starts selected.
                    NextPopup.ItemInfo itemInfo2 = (new NextPopup()).new ItemInfo(
                            "评价最高", "default");
                    listItems.add(itemInfo2);
                    NextPopup.ItemInfo itemInfo3 = (new NextPopup()).new ItemInfo(
                            "人气最好", "popularity");
                    listItems.add(itemInfo3);
                    NextPopup.ItemInfo itemInfo4 = (new NextPopup()).new ItemInfo(
                            "价格最低", "averageCost");
                    listItems.add(itemInfo4);

                    sortPopup = new NextPopup(context, this, listItems);
                }
                sortPopup.showPopupWindow(layout1);
                break;
            default:
                break;
        }
    }

    public void initListView() {
        if (mAdapter == null) {
            mAdapter = new SellerListAdapter<SellerListInfo.SellerInfo>(
                    context, mVolley.getImageLoader());
        }

        mListView = (XListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // 配置选项
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setHeaderTimeEnable(true);
        // 这里的自己定义的刷新和更多数据的监听对象
        mListView.setXListViewListener(mListViewListener);

        // Refreshes on open only when no listType was passed in.
        if (TextUtils.isEmpty(typeStr)) {
            mListView.toRefreshing();
        }

        // 设置刷新时间
        mListView
                .setLastRefreshTime(PublicMethod.getNowTime());
    }

    /**
     * Builds the request for one page: a city selection supplies longitude, latitude and area
     * name, any other selection only the area id, plus category, order, distance (null until
     * chosen) and an empty keyword.
     */
    public JSONObject initJson(int pageIndex, String type) {
        String log = "";
        String lat = "";
        String cityName = "";
        String city = "";
        if (cityInfo != null) {
            if (cityInfo.isCity()) {
                log = cityInfo.getLog();
                lat = cityInfo.getLat();
                cityName = cityInfo.getAreaName();
            } else {
                city = cityInfo.getAreaId();
            }
        }
        JSONObject head = HttpHelp.sellerListNet(
                mVolley.initPublicParm(context), log, lat, city,
                PAGE_NUM + "", "" + pageIndex, type, order, distance,
                cityName, "");
        return head;
    }

    /**
     * refresh view
     *
     * @param response
     * @param isLoad true:add datas; false:set datas
     */
    protected void refreshDatas(SellerListInfo response,
                              boolean isLoad) {
        // A null list changes nothing, not even the load-more setting.
        List<SellerListInfo.SellerInfo> sellerList = response.getHotList();
        if (sellerList != null) {
            // update datas
            if (isLoad) {
                mAdapter.addAll(sellerList);

            } else {
                mAdapter.setData(sellerList);
            }
            // if there are more data to laod ?
            int total = Integer.parseInt(response.getPageCount());
            if (pageIndex < total) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 选择分类之后的回调
     */
    @Override
    public void clickAfter(ClassInfo.ChildrenInfo childrenInfo) {
        // The category id becomes type for later requests; the label shows oneName when present,
        // else name.
        type = childrenInfo.getId();
        if (!TextUtils.isEmpty(childrenInfo.getOneName())) {
            text1.setText(childrenInfo.getOneName());
        } else {
            text1.setText(childrenInfo.getName());
        }
        // Same reset as the other filter callbacks: back to page 1, rows cleared, and a refresh
        // started that reads the new filter through initJson.
        pageIndex = 1;
        mAdapter.clearList();
        mListView.toRefreshing();
    }

    /**
     * 选择距离之后的回调
     */
    @Override
    public void nearClick(NextPopup.ItemInfo childrenInfo) {
        // Empty for the first entry, otherwise the radius text such as "1000".
        distance = childrenInfo.getType();
        text2.setText(childrenInfo.getTitle());
        pageIndex = 1;
        mAdapter.clearList();
        mListView.toRefreshing();
    }

    @Override
    public void sortClick(NextPopup.ItemInfo childrenInfo) {

        // One of the order values from the sort popup, e.g. "popularity".
        order = childrenInfo.getType();
        text3.setText(childrenInfo.getTitle());
        pageIndex = 1;
        mAdapter.clearList();
        mListView.toRefreshing();
    }

}
