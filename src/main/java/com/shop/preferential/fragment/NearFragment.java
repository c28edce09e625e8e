/*
 * Shows a pull-to-refresh list of shops near the user, fetched page by page from a remote
 * shop-list endpoint and narrowed by a search keyword and three filter buttons (category,
 * distance, ordering). Every list load goes through getShopList. It waits one second on a Handler,
 * then builds POST parameters from the current area or city, the filters, the stored coordinates
 * and the page. On reply it replaces or appends rows through refreshShopList. The filter buttons'
 * visible labels hold the filter state: each request reads them back and maps them to server codes
 * with switchAll, switchDistance and switchSelect, while the shared page field is reset for new
 * searches, raised for load-more and rolled back when a load-more fails.
 */
package com.shop.preferential.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.adapter.ShopListAdapter;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.bases.BaseFragment;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.configs.Constants;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.imgitem.login.LoginActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.ClickForMoreLayoutUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近界面
 *
 */
@SuppressLint("ValidFragment")
public class NearFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    // *******************************UI
    @ViewInject(R.id.list)
    private PullToRefreshListView ptrListView;
    /**
     * The three filter buttons. Their current text is read back and translated into request
     * parameters on every search, refresh and load-more, so changing a label changes what is sent.
     */
    @ViewInject(R.id.selectAll)
    private Button btnAll;
    @ViewInject(R.id.distance)
    private Button btnDistance;
    @ViewInject(R.id.select)
    private Button btnSelect;

    /**
     * Arrows beside each filter button. setFilterBtnForFault turns all of them red, and the
     * handler for the pressed button then turns its own arrow white.
     */
    @ViewInject(R.id.img_triangle_in_distance)
    private ImageView img_triangle_in_distance;
    @ViewInject(R.id.img_triangle_in_select)
    private ImageView img_triangle_in_select;
    @ViewInject(R.id.img_triangle_in_selectall)
    private ImageView img_triangle_in_selectall;
    /**
     * Search box. Pull-down refresh and popup filtering read its text directly, while load-more
     * uses the keyword field, which is only updated by the search icon, the constructor and
     * EventBus messages.
     */
    @ViewInject(R.id.et_near_search)
    private EditText et_near_search;
    @ViewInject(R.id.iv_near_search)
    private ImageView iv_near_search;
    /**
     * Anchor the filter popup drops down from.
     */
    @ViewInject(R.id.layout_select)
    private LinearLayout layout_select;

    // ***************POPWindow
    private PopupWindow popupWindow;
    /**
     * Inflater kept from onCreateView so the popup and its rows can be inflated later.
     */
    private LayoutInflater inflater2;
    /**
     * Labels for the next popup. onClick sets it just before showPopupWindow, which passes it to a
     * new adapter only when it creates a new window.
     */
    private List<String> popupItem;
    private ListView listInPopupWindow;
    /**
     * Footer helper. setRefreshOrNot(true) is called before loads and setRefreshOrNot(false) after
     * a 200 reply, while setRefreshFailed shows the given text when a load fails or no keyword is
     * available.
     */
    private ClickForMoreLayoutUtil clickForMoreLayoutUtil;
    /**
     * Last tapped popup row. afterItemClick copies its text onto the filter button that opened the
     * popup.
     */
    private TextView itemSelect;// 当前点击item

    // ******************** 普通基本类型
    private Activity activity;
    /**
     * Identify which filter button opened the popup. filterBtnType stores one of these values, and
     * both the popup click handler and the row adapter switch on it.
     */
    private static final int SELECT = 3;
    private static final int DISTANCE = 2;
    private static final int All = 1;
    private int filterBtnType = All;// 筛选条件按钮类型；
    /**
     * When true, initsData searches by the constructor keyword instead of loading the unfiltered
     * list. It is cleared only once a non-empty keyword has been sent, so onHiddenChanged keeps
     * retrying while it stays true.
     */
    private boolean isTimeGetKeyword = false;// 是否即刻获取关键词

    /**
     * Page last requested: 1 for fresh lists, raised by actionClickForMore and lowered again when
     * that load-more fails. Inside getShopList's callbacks the name page refers to the parameter,
     * which is why the field is written as NearFragment.this.page there.
     */
    private int page = 1;
    /**
     * Read from stored preferences on each request and sent only when non-empty.
     */
    private String latitude;
    private String longitude;

    private View click_for_more;

    private String keyword;

    /**
     * Inner ListView of ptrListView. initsRefreshLayout assigns it, so that method must run before
     * the footer, adapter or click listener are attached.
     */
    private ListView shopListView;// 刷新容器环境
    private ShopListAdapter adapter;

    /**
     * Initial backing list handed to the adapter. Fetched pages reach the adapter through
     * addNewsItem, not through this field.
     */
    private List<JSONObject> shopListData = new ArrayList<JSONObject>();// shop列表



    /**
     * These default to 0, so the first row of each popup is highlighted until the user picks
     * another. The popup click handler writes them and the row adapter reads them.
     */
    private int selectedPositionInAll;// 记录全部列表中，当前被选条目的位置；
    private int selectedPositionInDistance;// 记录距离列表中，当前被选条目的位置；
    private int selectedPositionInSelect;// 记录筛选列表中，当前被选条目的位置；
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Category records with a title key. initsData replaces it with BaseApplication.shopGroupList,
     * and the category popup uses it whenever it is not empty.
     */
    private List<JSONObject> shopGroupList = new ArrayList<JSONObject>();

    /**
     * Leaves keyword null and isTimeGetKeyword false and does not register with EventBus. Such an
     * instance loads the unfiltered list, and its onEvent methods are not subscribed.
     */
    public NearFragment() {

    }

    /**
     * Registers with EventBus at construction, before any view exists. onDestroy unregisters.
     */
    public NearFragment(String keyword, boolean isTimeGetKeyword) {
        this.keyword = keyword;
        this.isTimeGetKeyword = isTimeGetKeyword;
        EventBus.getDefault().register(this);
    }

    /**
     * Order matters here. Views must be injected before initsView uses them, the footer view must
     * exist before initsView adds it, and the preferences helper must be set before initsData
     * starts getShopList, which later reads coordinates through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        inflater2 = inflater;
        activity = getActivity();
        View nearFragmentLayout = inflater.inflate(R.layout.fragment_near,
                container, false);
        ViewUtils.inject(this, nearFragmentLayout);

        clickForMoreLayoutUtil = new ClickForMoreLayoutUtil(activity);
        click_for_more = clickForMoreLayoutUtil.getClickView();

        // 获取sharedPreference实例
        sharedPreferencesUtils = SharedPreferencesUtils
                .getInstance(getActivity());

        initsView();
        initsData();

        return nearFragmentLayout;
    }

    /**
     * 初始化数据
     */
    private void initsData() {

        // Rereads the application-wide category list on every call, so an update event also picks
        // up a list replaced since the last load.
        shopGroupList = BaseApplication.shopGroupList;

        clickForMoreLayoutUtil.setRefreshOrNot(true);

        // Example: an instance built with ("KTV", true) searches once for KTV and clears the flag.
        // One built with ("", true) only shows the load-failure text and sends nothing, and the
        // flag stays set for onHiddenChanged to retry.
        if (isTimeGetKeyword) {
            if (!StringUtils.isEmpty(keyword)) {
                isTimeGetKeyword = false;
                getShopList(1, "", "", keyword, "", true);
            } else {
                clickForMoreLayoutUtil.setRefreshFailed("加载失败！");
            }
        } else {
            getShopList(1, "", "", "", "", true);
        }
    }

    /**
     * 初始化控件
     */

    private void initsView() {

        // Must run first: it sets shopListView, which the footer, adapter and item listener below
        // need.
        initsRefreshLayout();

        adapter = new ShopListAdapter(getActivity(), shopListData);
        // The footer is added before setAdapter and marked not selectable. Taps on it reach
        // onClick through its id instead of through the item listener.
        shopListView.addFooterView(click_for_more, null, false);
        shopListView.setAdapter(adapter);

        iv_near_search.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnDistance.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        click_for_more.setOnClickListener(this);
        // item的点击事件
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Users who are not logged in are sent to the login screen instead of the detail page.
            // Position i is one ahead of the adapter index because of the row placed above the
            // data, so tapping the first shop gives i = 1 and item 0. A shop object without an id
            // string is only logged.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // 判断 用户是否登录
                if (!SharedPreferencesUtils.getInstance(getActivity())
                        .getBooleanData(Constants.USER_ISLOGIN)) {
                    ToastUtil.showToast(getActivity(), "请登录!");
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    startActivity(in);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(activity, ShopDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", adapter.getItem(i - 1)
                                .getString("id"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mode BOTH enables both gestures: pull-down calls onPullDownToRefresh, which reloads page 1,
     * and pull-up calls onPullUpToRefresh, which loads the next page.
     */
    private void initsRefreshLayout() {
        // 刷新容器环境配置:
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        shopListView = ptrListView.getRefreshableView();

        ptrListView.setOnRefreshListener(this);
    }

    /**
     * Each filter button resets all three buttons, highlights itself, records filterBtnType and
     * asks showPopupWindow to open its own labels. Because showPopupWindow toggles, a tap while a
     * popup is showing only closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAll:
                setFilterBtnForFault();
                btnAll.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                img_triangle_in_selectall
                        .setBackgroundResource(R.mipmap.img_white_triangle);

                filterBtnType = All;
                // 弹出PopupWindow filter的设置
                List<String> items1 = new ArrayList<String>();

                // Category labels come from the loaded group titles, and a record without a title
                // is skipped. With no groups, a fixed list is used instead. Either way switchAll
                // translates the chosen label later, and labels it does not list, such as 更多 or
                // 酒店电影, send no groupid.
                if (shopGroupList.size() != 0) {
                    for (int i = 0; i < shopGroupList.size(); i++) {

                        try {
                            String title = shopGroupList.get(i).getString(
                                    "title");
                            items1.add(title);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                } else {

                    items1.add("美食");
                    items1.add("娱乐");
                    items1.add("美容保健");
                    items1.add("酒店电影");
                    items1.add("KTV");
                    items1.add("购物");
                    items1.add("更多");
                }
                popupItem = items1;
                showPopupWindow();
                break;
            case R.id.distance:
                setFilterBtnForFault();
                btnDistance
                        .setBackgroundResource(R.drawable.filter_btn_shape_pressed2);
                btnDistance.setTextColor(getResources().getColor(R.color.white));
                img_triangle_in_distance
                        .setBackgroundResource(R.mipmap.img_white_triangle);
                filterBtnType = DISTANCE;
                // 弹出PopupWindow filter的设置
                List<String> items = new ArrayList<String>();
                // Each distance label ends in one unit letter that switchDistance strips, so 2000M
                // becomes 2000. The last label means no distance limit.
                items.add("1000M");
                items.add("2000M");
                items.add("3000M");
                items.add("5000M");
                items.add("10000M");
                items.add("全城(智能距离)");
                popupItem = items;
                showPopupWindow();

                break;
            case R.id.select:

                setFilterBtnForFault();
                btnSelect.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
                btnSelect.setTextColor(getResources().getColor(R.color.white));

                img_triangle_in_select
                        .setBackgroundResource(R.mipmap.img_white_triangle);
                filterBtnType = SELECT;
                // 弹出PopupWindow filter的设置
                List<String> items2 = new ArrayList<String>();
                // switchSelect maps these ordering labels to codes 0 to 3. 距离 maps to 0, like any
                // label it does not list.
                items2.add("距离");
                items2.add("评价高低");
                items2.add("人均消费高低");
                items2.add("联盟商家");
                popupItem = items2;
                showPopupWindow();
                break;

            // Stores the typed text in the keyword field, so later load-more pages use it too,
            // then searches page 1 with the current button filters. An empty box sends nothing and
            // leaves the list unchanged.
            case R.id.iv_near_search:
                keyword = et_near_search.getText().toString();
                String all = btnAll.getText().toString();
                String distance = btnDistance.getText().toString();
                String select = btnSelect.getText().toString();

                all = switchAll(all);
                distance = switchDistance(distance);
                select = switchSelect(select);
                if (!StringUtils.isEmpty(keyword)) {
                    clickForMoreLayoutUtil.setRefreshOrNot(true);
                    page = 1;
                    getShopList(1, all, distance, keyword, select, true);

                }
                break;

            case R.id.click_for_more:
                actionClickForMore();
                break;
            default:
                break;
        }
    }

    /**
     * true 代表下拉刷新 ； false 代表 加载更多；
     *
     * @param shopListData
     * @param isClearList
     */
    private void refreshShopList(List<JSONObject> shopListData,
                                 boolean isClearList) {
        // Replaces the rows when isClearList is true and appends them otherwise. Passing an empty
        // list with true empties the list on screen.
        if (isClearList) {

            adapter.clearItems();

            adapter.notifyDataSetChanged();
        }
        adapter.addNewsItem(shopListData);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取shop列表
     *
     * @param page
     * @param keyword
     * @param isClearList
     */
    private void getShopList(final int page, final String groupid,
                             final String di, final String keyword, final String ord,
                             final boolean isClearList) {
        // Without connectivity, no request is made: the pull animation and footer are closed with
        // a network message. With connectivity, a Handler on the calling thread runs the request
        // one second later. The arguments are final, so the delayed code sees this call's values
        // rather than later field changes.
        if (AbWifiUtil.isConnectivity(activity)) {//网络判断
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    clickForMoreLayoutUtil.setRefreshOrNot(true);

                    // 参数
                    RequestParams params = new RequestParams();

                    // Area id wins over city id: cityid is sent only when there is no current area
                    // model at all. An area model with an empty id sends neither.
                    if (BaseApplication.currentAreaModel != null) {
                        if (!StringUtils.isEmpty(BaseApplication.currentAreaModel
                                .getAreaId()))
                            params.addBodyParameter("areaid",
                                    BaseApplication.currentAreaModel.getAreaId());
                    } else {

                        if (BaseApplication.currentCityModel != null) {
                            if (!StringUtils
                                    .isEmpty(BaseApplication.currentCityModel
                                            .getCityId())) {
                                params.addBodyParameter("cityid",
                                        BaseApplication.currentCityModel.getCityId());
                            }
                        }

                    }

                    // Empty filter values are left out, so 全部, 距离, 全城 and unlisted labels leave
                    // that filter unset. Values from switchSelect are never empty (at least 0), so
                    // ord is sent whenever it comes from the buttons. Only the initial and
                    // event-driven calls, which pass an empty string, omit it.
                    if (!StringUtils.isEmpty(groupid)) {
                        params.addBodyParameter("groupid", groupid);
                    }
                    if (!StringUtils.isEmpty(di)) {
                        params.addBodyParameter("di", di);
                    }
                    if (!StringUtils.isEmpty(keyword)) {
                        params.addBodyParameter("keyword", keyword);
                    }

                    if (!StringUtils.isEmpty(ord)) {
                        params.addBodyParameter("ord", ord);
                    }
                    // 附近:
                    BaseApplication.getMyLocation();
                    // Asks BaseApplication for the location, then reads the coordinates stored
                    // under Latitude and Longitude.
                    latitude = sharedPreferencesUtils.getData("Latitude");
                    longitude = sharedPreferencesUtils.getData("Longitude");

                    if (!StringUtils.isEmpty(latitude)) {
                        params.addBodyParameter("latitude", latitude);
                    }
                    if (!StringUtils.isEmpty(longitude)) {
                        params.addBodyParameter("longitude", longitude);
                    }
                    // Sends the page argument, not the field; the two differ only while a newer
                    // request has already changed the field.
                    params.addBodyParameter("page", String.valueOf(page));

                    // Post请求
                    HttpConnectUtil
                            .getInstance()
                            .postHaveParams("http://203.0.113.10/Api/index/shoplist", params,
                                    new RequestCallBack<String>() {

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> responseInfo) {
                                            // The reply is parsed as a JSON object with code and
                                            // message. Code 200 also carries data as an array of
                                            // shop objects, and a missing key throws
                                            // JSONException, which is only logged.
                                            String responseString = responseInfo.result;
                                            Log.i("----shoplist----",
                                                    responseString);
                                            JSONObject root;
                                            try {
                                                root = new JSONObject(
                                                        responseString);
                                                String code = root
                                                        .getString("code");
                                                String message = root
                                                        .getString("message");

                                                // On 200, the footer leaves its loading state and
                                                // the server message is shown. The new rows then
                                                // replace or extend the list according to
                                                // isClearList.
                                                if (code.equals("200")) {
                                                    clickForMoreLayoutUtil
                                                            .setRefreshOrNot(false);
                                                    // 正确时： 获得data的值
                                                    ToastUtil.showToast(activity,
                                                            root.getString("message"));

                                                    JSONArray array = root
                                                            .getJSONArray("data");

                                                    // This local list hides the field of the same name.
                                                    // Each array entry is copied into it before it is
                                                    // handed to refreshShopList.
                                                    List<JSONObject> shopListData = new ArrayList<JSONObject>();
                                                    for (int i = 0; i < array
                                                            .length(); i++) {
                                                        shopListData.add(array
                                                                .getJSONObject(i));
                                                    }

                                                    refreshShopList(
                                                            shopListData,
                                                            isClearList);

                                                } else {
                                                    ToastUtil.showToast(
                                                            activity,
                                                            root.getString("message"));

                                                    // 1、没有更多数据、加载失败：加载失败——刷新或者过会再来
                                                    if (isClearList) {
                                                        // A non-200 reply to a first-page load empties the
                                                        // list. For a load-more, the rows are kept and the
                                                        // field is rolled back: requesting page 3 leaves the
                                                        // field at 2, and a page-1 request never takes it
                                                        // below 1.
                                                        refreshShopList(
                                                                new ArrayList<JSONObject>(),
                                                                isClearList);

                                                    } else {
                                                        if (page > 1)
                                                            NearFragment.this.page--;
                                                    }
                                                    // The footer shows the server's message as the
                                                    // failure text.
                                                    clickForMoreLayoutUtil
                                                            .setRefreshFailed(message);

                                                }

                                                // Stops the pull animation after either outcome. It
                                                // is only reached when the reply parsed.
                                                ptrListView
                                                        .onRefreshComplete();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(
                                                HttpException error, String msg) {
                                            // A lost request ends like a missing network, and a failed
                                            // load-more rolls the counter back as a non-200 answer does.
                                            if (!isClearList && page > 1)
                                                NearFragment.this.page--;
                                            cancelProgressDialog();
                                            ptrListView.onRefreshComplete();
                                            clickForMoreLayoutUtil.setRefreshFailed("请检查网络，再重试！");
                                        }
                                    });

                }
            }.sendEmptyMessageDelayed(1, 1000);

        } else {
            // Same closing steps as a failed request, but the page field is left as it is.
            cancelProgressDialog();
            ptrListView.onRefreshComplete();
            clickForMoreLayoutUtil.setRefreshFailed("请检查网络，再重试！");

        }
    }

    /**
     * filter筛选执行 ： 将条件按钮全被设定为未被选择
     */
    private void setFilterBtnForFault() {
        // Resets all three buttons to the unpressed look, so callers only need to highlight the
        // one they handle. The distance button uses its own drawable pair, the ones ending in 2.
        btnSelect.setBackgroundResource(R.drawable.filter_btn_shape_unpressed);
        btnAll.setBackgroundResource(R.drawable.filter_btn_shape_unpressed);
        btnDistance
                .setBackgroundResource(R.drawable.filter_btn_shape_unpressed2);

        btnSelect.setTextColor(getResources().getColor(R.color.titleColor));
        btnAll.setTextColor(getResources().getColor(R.color.titleColor));
        btnDistance.setTextColor(getResources().getColor(R.color.titleColor));

        img_triangle_in_selectall
                .setBackgroundResource(R.mipmap.img_red_triangle);
        img_triangle_in_distance
                .setBackgroundResource(R.mipmap.img_red_triangle);
        img_triangle_in_select
                .setBackgroundResource(R.mipmap.img_red_triangle);
    }

    /**
     * 显示popupWindow
     */
    private void showPopupWindow() {
        // Works as a toggle. With no window, it builds one from the current popupItem and shows it
        // under layout_select. With a window showing, the call only dismisses it and clears the
        // field. Example: tapping 距离 opens the distance list; tapping 筛选 while that list shows
        // just closes it, and a further tap opens the ordering list.
        if (popupWindow == null) {
            View popupWindowLayout = inflater2.inflate(
                    R.layout.pop_layout_filter_near, null);

            listInPopupWindow = (ListView) popupWindowLayout
                    .findViewById(R.id.listInPopupWindow);
            ListAdapaterInPopupWindow listAdapaterInPopupWindow = new ListAdapaterInPopupWindow(
                    popupItem);
            listInPopupWindow
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                final int position, long id) {
                            // 更新数据
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();

                                TextView item = (TextView) view;

                                // 获取 条件，并转换为 后台 字符

                                String keyword = et_near_search.getText().toString();

                                String all = btnAll.getText().toString();
                                String distance = btnDistance.getText()
                                        .toString();
                                String select = btnSelect.getText().toString();

                                all = switchAll(all);
                                distance = switchDistance(distance);
                                select = switchSelect(select);

                                // A new filter always restarts from the first page and replaces
                                // the list.
                                page = 1;

                                clickForMoreLayoutUtil.setRefreshOrNot(true);

                                switch (filterBtnType) {
                                    case All:
                                        all = switchAll(item.getText().toString());
                                        selectedPositionInAll = position;

                                        getShopList(1, all, distance, keyword,
                                                select, true);

                                        break;
                                    case DISTANCE:
                                        distance = switchDistance(item.getText()
                                                .toString());
                                        selectedPositionInDistance = position;
                                        getShopList(1, all, distance, keyword,
                                                select, true);
                                        break;
                                    case SELECT:
                                        select = switchSelect(item.getText()
                                                .toString());
                                        selectedPositionInSelect = position;
                                        getShopList(1, all, distance, keyword,
                                                select, true);

                                        break;

                                    default:
                                        break;
                                }

                                // The button label changes only after the request has been built.
                                // The override above is what carries the new choice into this
                                // request, and the new label is what later refreshes and load-more
                                // read.
                                itemSelect = item;
                                afterItemClick();
                            }

                        }
                    });

            listInPopupWindow.setAdapter(listAdapaterInPopupWindow);

            popupWindow = new PopupWindow(popupWindowLayout,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

            // The popup is three distance-button widths wide. It is measured when the window is
            // built, so the button must already be laid out.
            popupWindow.setWidth(btnDistance.getWidth() * 3);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外围隐藏
            // Clearing the field on dismiss makes the next showPopupWindow call build a fresh
            // window with the labels set for that call.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (popupWindow != null) {

                        popupWindow = null;
                    }

                }
            });

            popupWindow.showAsDropDown(layout_select);

        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();

                popupWindow = null;
            }
        }
    }

    /**
     * 距离：智能距离：“”；1km：1000；
     *
     * @param distance
     * @return
     */
    private String switchDistance(String distance) {
        // Maps a distance label to the di value. The whole-city labels and the default 距离 give an
        // empty string; any other label loses its last character, so 5000M gives 5000. The label
        // must be non-empty, since substring on an empty one throws.
        String di = "";

        if (distance.equals("全城") || distance.equals("全城(智能距离)")
                || distance.equals("距离")) {
            di = "";
        } else {
            di = distance.substring(0, distance.length() - 1);

        }
        return di;
    }

    /**
     * 筛选：评价高低=1；人均消费高低=2；联盟商家=3；其他=0
     *
     * @param select
     * @return
     */
    private String switchSelect(String select) {
        // The default button text 筛选, like any other unlisted label, gives 0.
        String se = "0";
        // 对应筛选消费
        switch (select) {
            case "评价高低":
                se = "1";
                break;
            case "人均消费高低":
                se = "2";
                break;
            case "联盟商家":
                se = "3";
                break;

            default:
                se = "0";
                break;
        }
        return se;
    }


    /**
     * 全部：
     * 1=美食 2=娱乐 3=美容保健 4=酒店 5=电影 6=KTV 7=购物
     *
     * @param all
     * @return
     */
    private String switchAll(String all) {
        // The default label 全部 and any label not listed give an empty string, which getShopList
        // then leaves out. The label may come from a popup tap or from a type-2 EventBus message.
        String type = "";
        // 对应筛选消费
        switch (all) {

            case "美食":
                type = "1";
                break;
            case "娱乐":
                type = "2";
                break;
            case "美容保健":
                type = "3";
                break;
            case "酒店":
                type = "4";
                break;
            case "电影":
                type = "5";
                break;
            case "KTV":
                type = "6";
                break;

            case "购物":
                type = "7";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Pull-down reloads page 1 from the current search box and filters.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshNear();
    }

    /**
     * Pull-up does the same as tapping the footer: it loads the next page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        actionClickForMore();
    }

    /**
     * 当进入到所有item的时候，针对搜索条件的变化---->显示抉择
     */
    private void afterItemClick() {
        // The whole-city choice is shown as 全城 on the button. switchDistance treats both forms as
        // no limit, so later requests keep that meaning.
        if (itemSelect.getText().toString().equals("全城(智能距离)")) {
            btnDistance.setText("全城");
        } else {

            switch (filterBtnType) {
                case All:
                    btnAll.setText(itemSelect.getText());
                    break;
                case DISTANCE:
                    btnDistance.setText(itemSelect.getText());
                    break;
                case SELECT:
                    btnSelect.setText(itemSelect.getText());
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * 加载更多：按当前筛选条件获取下一页
     */
    private void actionClickForMore() {
        // Pre-increments page before sending, so the field already holds the requested number, and
        // getShopList lowers it again if the load fails. The keyword field is used, so text typed
        // but not yet searched is ignored here.
        String all = btnAll.getText().toString();
        String distance = btnDistance.getText().toString();
        String select = btnSelect.getText().toString();

        all = switchAll(all);
        distance = switchDistance(distance);
        select = switchSelect(select);
        getShopList(++page, all, distance, keyword, select, false);
    }

    /**
     * 下拉刷新：按当前搜索框和筛选条件重新获取第一页
     */
    private void refreshNear() {
        // Reads the search box into a local, so the keyword field used by load-more is left
        // unchanged.
        String keyword = et_near_search.getText().toString();
        String all = btnAll.getText().toString();
        String distance = btnDistance.getText().toString();
        String select = btnSelect.getText().toString();

        all = switchAll(all);
        distance = switchDistance(distance);
        select = switchSelect(select);
        page = 1;
        getShopList(1, all, distance, keyword, select, true);
    }

    // ******************************自定义Adapater类
    public class ListAdapaterInPopupWindow extends BaseAdapter {

        /**
         * The labels this popup was built with. A window keeps its adapter, so new labels only
         * appear once a new window is built.
         */
        List<String> items;

        /**
         * Keeps the list passed in and does not copy it.
         */
        public ListAdapaterInPopupWindow(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a row only when no view is offered for reuse. The row whose position equals the
         * stored selection for the active filter gets titleColor text, and each row gets the gray2
         * background.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = inflater2.inflate(R.layout.item_popup_filter,
                        null);
            }
            TextView tv_item = (TextView) convertView
                    .findViewById(R.id.popupItem);
            tv_item.setText(items.get(i));

            // 初次根据前台条件进行背景色初始化
            switch (filterBtnType) {
                case All:
                    if (selectedPositionInAll == i) {
                        tv_item.setTextColor(getResources().getColor(
                                R.color.titleColor));
                    }
                    tv_item.setBackgroundResource(R.color.gray2);
                    break;
                case DISTANCE:
                    if (selectedPositionInDistance == i) {
                        tv_item.setTextColor(getResources().getColor(
                                R.color.titleColor));
                    }
                    tv_item.setBackgroundResource(R.color.gray2);
                    break;
                case SELECT:
                    if (selectedPositionInSelect == i) {
                        tv_item.setTextColor(getResources().getColor(
                                R.color.titleColor));
                    }
                    tv_item.setBackgroundResource(R.color.gray2);
                    break;

                default:
                    tv_item.setTextColor(getResources().getColor(
                            R.color.black_gray));
                    tv_item.setBackgroundResource(R.color.white);
                    break;
            }
            return convertView;
        }
    }

    /**
     * 接收关键词和类型：重置筛选条件，并按关键词搜索
     *
     * @param bean
     */
    public void onEvent(EventBusMsgBean bean) {
        // 展开的限制
        setFilterBtnForFault();
        // Resets the filter state: the category button is shown pressed, 距离 and 筛选 become the
        // labels again, and page goes back to 1. Both message types search by str1 alone with no
        // filters. An empty str1 sends nothing but still updates the search box and labels.
        btnAll.setBackgroundResource(R.drawable.filter_btn_shape_pressed);
        btnAll.setTextColor(getResources().getColor(R.color.white));
        img_triangle_in_selectall
                .setBackgroundResource(R.mipmap.img_white_triangle);

        // 初始化
        btnDistance.setText("距离");
        btnSelect.setText("筛选");
        page = 1;

        // Only message type 2 fills this, from str2. It becomes the category label, which later
        // refreshes and load-more map through switchAll.
        String type = "";
        switch (bean.getType()) {
            case "near_search_bykey_1":
                keyword = bean.getStr1();

                if (!StringUtils.isEmpty(keyword)) {
                    clickForMoreLayoutUtil.setRefreshOrNot(true);

                    getShopList(1, "", "", keyword, "", true);

                }
                et_near_search.setText(keyword);
                btnAll.setText("全部");
                break;

            case "near_search_bykey_2":
                keyword = bean.getStr1();
                type = bean.getStr2();

                if (!StringUtils.isEmpty(keyword)) {
                    clickForMoreLayoutUtil.setRefreshOrNot(true);

                    getShopList(1, "", "", keyword, "", true);

                }

                et_near_search.setText(keyword);
                // 更改全部
                btnAll.setText(type);
                break;

            default:
                break;
        }
    }

    /**
     * 接收事件，更新周边数据
     *
     * @param str
     */
    public void onEvent(String str) {

        // Reruns the initial load. initsData still honours isTimeGetKeyword, so a pending keyword
        // search, or its failure text, takes the place of the unfiltered list.
        if ("更新周边".equals(str)) {
            initsData();
            LogUtils.i("-----刷新------");
        }

    }

    /**
     * Called when the hidden state (as returned by isHidden() of the fragment
     * has changed. Fragments start out not hidden; this will be called whenever
     * the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again while a keyword search is still pending, which happens
        // only when the earlier keyword was empty, initsData tries again with the current keyword
        // field.
        super.onHiddenChanged(hidden);
        if (!hidden && isTimeGetKeyword) {
            initsData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the two-argument constructor. It runs on every destroy,
        // however the instance was built.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
