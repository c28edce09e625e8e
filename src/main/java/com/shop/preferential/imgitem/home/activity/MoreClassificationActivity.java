/*
 * Builds a screen of seven category grids from the shop groups held in BaseApplication. Groups 0
 * to 6 feed the food, play, beauty, hotel, movie, KTV and shopping grids in that order, each
 * through its "catid" array. Each entry's "title" is decoded with
 * AbStrUtil.getChineseFromUnicodeStr and shown by a MoreClassificationGridViewAdapater tagged with
 * one of the category constants. With fewer than seven groups no grid gets an adapter. The action
 * bar's back button removes the screen through AppManager.
 */
package com.shop.preferential.imgitem.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.utils.AbStrUtil;
import com.shop.preferential.views.GridViewInScrollView;
import com.shop.preferential.views.wheel.adapters.MoreClassificationGridViewAdapater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 *
 */
public class MoreClassificationActivity extends BaseActivity implements View.OnClickListener {
    public static final String FOOD = "美食";
    public static final String PLAY = "娱乐";
    public static final String MEIRONG = "美容保健";
    public static final String HOTEL = "酒店";
    public static final String MOVIE = "电影";
    public static final String KTV = "KTV";
    public static final String SHOP = "购物";
    /**
     * Overwritten in each onCreate with the list from BaseApplication, so it points at that shared
     * list rather than holding its own.
     */
    private static List<JSONObject> shopGroupList = new ArrayList<>();
    Activity activity;
    @ViewInject(R.id.gv_food)
    GridViewInScrollView gv_food;
    @ViewInject(R.id.gv_play)
    GridViewInScrollView gv_play;
    @ViewInject(R.id.gv_mr)
    GridViewInScrollView gv_mr;
    @ViewInject(R.id.gv_hotel)
    GridViewInScrollView gv_hotel;
    @ViewInject(R.id.gv_movie)
    GridViewInScrollView gv_movie;
    @ViewInject(R.id.gv_ktv)
    GridViewInScrollView gv_ktv;
    @ViewInject(R.id.gv_shop)
    GridViewInScrollView gv_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_more_classification);
        // Must follow setContentView, because the @ViewInject fields are looked up in the layout
        // just set.
        ViewUtils.inject(this);
        initActionBar("更多分类", R.mipmap.btn_goback, "", this);
        shopGroupList = BaseApplication.shopGroupList;
        /* 防止出现越界 */
        if (shopGroupList.size() < 7) {
            return;
        }
        List<String> foodList = new ArrayList<>();
        try {
            // A "catid" array with no entries sets no adapter, leaving that grid without one.
            JSONArray catids = shopGroupList.get(0).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                foodList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                // The adapter is replaced on every pass, so after the loop the grid holds all
                // titles; for three entries, three adapters are made and the last has three items.
                gv_food.setAdapter(new MoreClassificationGridViewAdapater(this, foodList, FOOD));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> playList = new ArrayList<>();
        try {
            // Same steps as the food group, for group 1 with the PLAY tag.
            JSONArray catids = shopGroupList.get(1).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                playList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_play.setAdapter(new MoreClassificationGridViewAdapater(this, playList, PLAY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> mrList = new ArrayList<>();
        try {
            // Group 2 goes to the beauty grid with the MEIRONG tag.
            JSONArray catids = shopGroupList.get(2).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                mrList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_mr.setAdapter(new MoreClassificationGridViewAdapater(this, mrList, MEIRONG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> hotelList = new ArrayList<>();
        try {
            // Group 3 feeds the hotel grid.
            JSONArray catids = shopGroupList.get(3).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                hotelList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_hotel.setAdapter(new MoreClassificationGridViewAdapater(this, hotelList, HOTEL));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> movieList = new ArrayList<>();
        try {
            // Group 4 feeds the movie grid.
            JSONArray catids = shopGroupList.get(4).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                movieList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_movie.setAdapter(new MoreClassificationGridViewAdapater(this, movieList, MOVIE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> ktvList = new ArrayList<>();
        try {
            // Group 5 feeds the KTV grid.
            JSONArray catids = shopGroupList.get(5).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                ktvList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_ktv.setAdapter(new MoreClassificationGridViewAdapater(this, ktvList, KTV));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> shopList = new ArrayList<>();
        try {
            // Group 6, the last index the size check allows, feeds the shopping grid.
            JSONArray catids = shopGroupList.get(6).getJSONArray("catid");
            for (int i = 0; i < catids.length(); i++) {
                JSONObject json = catids.getJSONObject(i);
                shopList.add(AbStrUtil.getChineseFromUnicodeStr(json.getString("title")));
                gv_shop.setAdapter(new MoreClassificationGridViewAdapater(this, shopList, SHOP));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Removes this screen through AppManager rather than calling finish directly.
                AppManager.getInstance().killActivity(this);
                break;
        }
    }
}
