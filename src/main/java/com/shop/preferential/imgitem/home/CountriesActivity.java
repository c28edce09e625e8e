/*
 * Lets the user pick a city and returns it to the calling screen as the activity result. On
 * creation it groups the application's city list into sorted index sections for a sectioned list
 * with a side index bar. It also fetches hot city ids from the server to fill a grid in the list
 * header, and asks the location helper for the current city, which arrives later through EventBus.
 * Typing in the search box runs a background task that filters the cities and swaps the sectioned
 * list for a result list. A pick from the hot grid here or from a CityAdapter row sets
 * RESULT_CODE_CHANGE_CITY with a "cityModel" extra and finishes.
 */
package com.shop.preferential.imgitem.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.beans.EventBusMsgBean;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbStrUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.BaiduLocationUtil;
import com.shop.preferential.utils.CollectionUtil;
import com.shop.preferential.utils.StringUtil;
import com.shop.preferential.utils.ToastUtil;
import com.shop.preferential.views.BladeView;
import com.shop.preferential.views.GridViewInScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the action bar and its own TextWatcher for the search box.
 */
public class CountriesActivity extends BaseActivity implements
        View.OnClickListener,TextWatcher {

    // 显示布局
    @ViewInject(R.id.countries_display)
    private ListView countries_display;
    // 索引条
    @ViewInject(R.id.countries_myletterlistview)
    private BladeView countries_myletterlistview;
    // 适配器
    private CountriesAdapter madapter;
    // 城市列表数据
    private List<CityModel> mCityModels;
    /**
     * Maps each section key to the cities whose first character yields that key; CountriesAdapter
     * reads it together with mSections and mPositions.
     */
    private Map<String, List<CityModel>> datas;
    /**
     * Section key to the base value the index bar adds its header offset to when scrolling.
     */
    private Map<String, Integer> mIndexer;

    private List<String> mSections;
    /**
     * Holds the same values as mIndexer, in mSections order.
     */
    private List<Integer> mPositions;

    @ViewInject(R.id.lv_searching_result_citylist)
    private ListView lv_searching_result_citylist;
    private EditText et_input_cityname;
    private List<CityModel> filterList;
    /**
     * Written by the background search and read in onPostExecute to choose which list is visible.
     */
    private boolean inSearchMode = false;
    private List<CityModel> citys = new ArrayList<>();
    private String searchString;
    private SearchListTask curSearchTask = null;

    private Object searchLock = new Object();

    private View cityListHeaderView;
    private List<CityModel> hotCitys = new ArrayList<>();

    /**
     * City passed in by the caller under "previousCityModel"; the hot grid highlights the entry
     * with the same name.
     */
    private CityModel previousCityModel;

    private static int MESSAGE_REFRESH_HOTCITIES = 31;

    private GridViewInScrollView gv_hot_city;
    private TextView tv_location_name;

    private int postion = -1;
    private AreaInCityChooseAdapater areaInCityChooseAdapater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // Registration is paired with the unregister in onDestroy, so the bus drops this activity
        // when it is destroyed.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        initActionBar("选择城市", R.mipmap.btn_goback, 0, this);
        initView();

        // The type string must equal the one onEvent checks, or the location result is ignored.
        BaiduLocationUtil.getInstance().setType("countriesactivity_location");
        BaiduLocationUtil.getInstance().updataMyLocation();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent after the hot city list is filled, so the grid redraws from the updated list.
            if (msg.what == MESSAGE_REFRESH_HOTCITIES){
                Log.e("hotCitys?:", String.valueOf(hotCitys.size()));
                areaInCityChooseAdapater.notifyDataSetChanged();
            }
        }
    };

    public void initView() {
        // The adapter built next wraps the same hotCitys list that this request fills, so entries
        // added later appear once the handler calls notifyDataSetChanged.
        actionGetHotcitiesList();
        areaInCityChooseAdapater = new AreaInCityChooseAdapater(hotCitys);

        // 初始化用于查询的filter
        this.filterList = new ArrayList<>();

        this.mCityModels = BaseApplication.mCityModels;
        this.datas = new HashMap<>();
        this.mIndexer = new HashMap<>();
        this.mSections = new ArrayList<>();
        this.citys = BaseApplication.mCityModels;
        this.mPositions = new ArrayList<>();

        for (int i = 0; i < citys.size(); i++) {
            // substring(0, 1) throws on an empty city name, so every city needs at least one
            // character.
            mSections.add(StringUtil.getPYIndexStr(citys.get(i).getCityName().substring(0, 1), true));
        }

        mSections = CollectionUtil.singleElement(mSections);

        Collections.sort(mSections);

        // Each section scans every city again, so grouping costs sections times cities
        // comparisons.
        for (String str : mSections) {
            List<CityModel> models = new ArrayList<CityModel>();
            for (CityModel model : this.citys) {
                if (str.equals(StringUtil.getPYIndexStr(model.getCityName().substring(0, 1), true))) {
                    models.add(model);
                }
            }
            datas.put(str, models);
        }
        int position = 0;
        LogUtils.i("-------msections.size-----" + mSections.size());
        // The value stored for section i is the loop index left from the previous pass: sections 0
        // and 1 both get 0, section 2 gets 1, section 3 gets 2.
        for (int i = 0; i < mSections.size(); i++) {
            mIndexer.put(mSections.get(i), position);
            mPositions.add(position);
            position = i;
        }

        // The header holds the location label and the hot city grid and takes list position 0,
        // which is why the index bar adds offsets when scrolling.
        cityListHeaderView = getLayoutInflater().inflate(R.layout.headerview_layout_of_city_list, null);
        tv_location_name = (TextView) cityListHeaderView.findViewById(R.id.tv_location_name);
        gv_hot_city = (GridViewInScrollView) cityListHeaderView.findViewById(R.id.gv_hot_city);
        et_input_cityname = (EditText) findViewById(R.id.et_input_cityname);
        et_input_cityname.addTextChangedListener(this);

        gv_hot_city.setAdapter(areaInCityChooseAdapater);
        gv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                postion = i;
                areaInCityChooseAdapater.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("cityModel",areaInCityChooseAdapater.getItem(i));
                setResult(HomeFragment.RESULT_CODE_CHANGE_CITY, intent);
                finish();
            }
        });

        madapter = new CountriesAdapter(this, datas, mSections, mPositions);

        // The header is added before setAdapter because older Android versions throw if a header
        // is added after an adapter is set.
        countries_display.addHeaderView(cityListHeaderView);
        countries_display.setAdapter(madapter);

        countries_myletterlistview
                .setOnItemClickListener(new BladeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(String s) {
                        LogUtils.i("----fdfdf----ssssss-" + s);
                        // Letters with no cities in mIndexer are ignored, so tapping them does not
                        // scroll.
                        if (mIndexer.get(s) != null) {
                            if (s.equals("A")) {
                                // "A" jumps straight to position 1, the first row after the
                                // header.
                                countries_display.setSelection(1);
                            } else {
                                // Example: a letter stored as 1 scrolls to position 3.
                                countries_display.setSelection(mIndexer.get(s) + 2);
                            }
                        }
                    }
                });
    }

    private void actionGetHotcitiesList() {
        if (AbWifiUtil.isConnectivity(this)) {
            // The previous city is read only when a network is available, so offline no hot city
            // is highlighted.
            previousCityModel = (CityModel) getIntent().getSerializableExtra("previousCityModel");
            showProgressDialog("正在获取热门城市列表....");
            HttpConnectUtil.getInstance().postNoParams("http://203.0.113.10/Api/index/getcitys", new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("----gethotcitys----", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code is compared as a string, so only the exact value "200" is taken
                        // as success; any other code just shows the server message.
                        if (jsonObject.getString("code").equals("200")) {
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, jsonObject.getString("message"));
                            JSONArray jbArray = jsonObject.getJSONArray("data");
                            getHotcitiesModel(jbArray);
                            Log.e("hotCitys的长度:",String.valueOf(hotCitys.size()));
                            // The refresh goes through the handler rather than touching the
                            // adapter directly inside the callback.
                            handler.sendEmptyMessage(MESSAGE_REFRESH_HOTCITIES);
                        }else{
                            cancelProgressDialog();
                            ToastUtil.showToast(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    cancelProgressDialog();
                }
            });
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.network_connect_failed));
        }
    }

    /**
     * Keeps the order of the server array: for each entry every local city with an equal id is
     * appended, so a repeated id in the response adds that city twice and unknown ids add nothing.
     */
    private void getHotcitiesModel(JSONArray jbArray) {
        for (int i = 0; i < jbArray.length(); i++) {
            for (int j = 0; j < mCityModels.size(); j++) {
                CityModel model = mCityModels.get(j);
                try {
                    if (model.getCityId().equals(jbArray.getJSONObject(i).getString("cityid"))) {
                        hotCitys.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id iv_left is handled; it closes this screen through AppManager.
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
        }
    }

    public class AreaInCityChooseAdapater extends BaseAdapter {

        private List<CityModel> items;

        public AreaInCityChooseAdapater(List<CityModel> items) {

            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public CityModel getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id string is parsed as a number, so a non-numeric city id throws
            // NumberFormatException here.
            return Long.valueOf(items.get(position).getCityId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_areaincity_choose, null);
            }

            // Every branch sets a background because convertView may be a recycled cell still
            // showing the highlight of another city.
            if (previousCityModel != null) {
                if (this.getItem(position).getCityName().equals(previousCityModel.getCityName())) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.red_login));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            TextView tv_areaincity = (TextView) convertView.findViewById(R.id.tv_areaincity);
            tv_areaincity.setText(AbStrUtil.getChineseFromUnicodeStr(items.get(position).getCityName()));

            return convertView;
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The keyword is trimmed and upper-cased so the pinyin comparison in the search task does
        // not depend on case or spaces.
        searchString = et_input_cityname.getText().toString().trim().toUpperCase();
        // The previous task is cancelled so its onPostExecute is skipped, since AsyncTask calls
        // onCancelled instead; its loop does not check isCancelled and may still run to the end.
        if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                Log.i("--CountriesActivity--", "Fail to cancel running search task");
            }
        }
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private class SearchListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // filterList is one shared list, cleared at the start of each run and filled in place.
            filterList.clear();

            String keyword = params[0];
            // An empty keyword leaves filterList empty and makes onPostExecute restore the
            // sectioned list and the index bar.
            inSearchMode = (keyword.length() > 0);

            if (inSearchMode) {
                for (CityModel m : citys) {
                    char[] chars = keyword.toCharArray();
                    // Only the first keyword character decides the mode: a Chinese character
                    // matches city names directly, anything else matches the pinyin index string.
                    if (StringUtil.isChinese(chars[0])) {
                        // A city whose first character equals the keyword's first character is put
                        // at the front even if the rest of the keyword differs; later such cities
                        // go ahead of earlier ones, so these matches end up in reverse list order.
                        if (m.getCityName().charAt(0) == chars[0]) {
                            //首字符匹配，优先加到匹配队列头部
                            filterList.add(0, m);
                        } else {
                            //截取部分匹配，加到队列中
                            int index = m.getCityName().indexOf(keyword);
                            if (index > -1) {
                                filterList.add(m);
                            }
                        }
                    } else {
                        // An exact index-string match goes to the front and a partial one to the
                        // end; for the keyword "B", an index string equal to "B" is placed first
                        // and one that merely contains it is appended.
                        if (StringUtil.getPYIndexStr(m.getCityName(), true).equals(keyword)) {
                            filterList.add(0, m);
                        } else {
                            int index = StringUtil.getPYIndexStr(m.getCityName(), true).indexOf(keyword);
                            if (index > -1) {
                                Log.e("--CountriesActivity--","keyword:" + keyword + "--cityname：" + StringUtil.getPYIndexStr(m.getCityName(), true));
                                filterList.add(m);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the visibility switch and adapter swap happen only here
            // and not in doInBackground.
            synchronized (searchLock) {
                if (inSearchMode) {
                    countries_display.setVisibility(View.GONE);
                    countries_myletterlistview.setVisibility(View.GONE);
                    lv_searching_result_citylist.setVisibility(View.VISIBLE);
                    // A new CityAdapter is built on each search; its rows return the tapped city
                    // to the caller in the same way as the hot grid.
                    CityAdapter adapter = new CityAdapter(activity);
                    adapter.setDataToAdapter(filterList);
                    lv_searching_result_citylist.setAdapter(adapter);
                } else {
                    countries_display.setVisibility(View.VISIBLE);
                    lv_searching_result_citylist.setVisibility(View.GONE);
                    countries_myletterlistview.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //定位结果回调
    public void onEvent(EventBusMsgBean eventBusMsgBean) {
        // Other bus messages of this type are skipped; only the result tagged in onCreate updates
        // the label.
        if (eventBusMsgBean.getType().equals("countriesactivity_location")){
            BDLocation bdLocation = (BDLocation) eventBusMsgBean.getObj();
            String city = bdLocation.getCity();
            if (!StringUtils.isEmpty(city)) {
                tv_location_name.setText(city);
            }else{
                tv_location_name.setText("定位失败！");
            }
            // Location is stopped after the first matching result, so the label is not updated
            // again while the screen stays open.
            BaiduLocationUtil.getInstance().stopLocation();
        }

    }

    @Override
    protected void onDestroy() {
        // The isRegistered check keeps onDestroy from unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
