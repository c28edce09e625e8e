/*
 * Shows one shop on a map using the name, latitude, longitude and address extras, and passes the
 * same extras on when a route is requested.
 */
package com.shop.preferential.imgitem;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;

public class ShopLocationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_location);
        Bundle bundle = getIntent().getExtras();
        initActionBar(bundle.getString("name"), R.mipmap.btn_goback, "", this);
        // Missing latitude or longitude extras are read from the Bundle as 0.0.
        LatLng shop = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
        BaiduMap map = ((MapView) findViewById(R.id.mapView)).getMap();
        map.addOverlay(new MarkerOptions().position(shop).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_shop_location)));
        // Centres the map on the marker at zoom level 17.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(shop, 17));
        ((TextView) findViewById(R.id.tv_location_address)).setText(bundle.getString("address"));
        findViewById(R.id.btn_check_route).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check_route) {
            // Forwards the whole extras bundle unchanged, so the route screen receives the same
            // shop fields.
            startActivity(CheckRouteActivity.class, getIntent().getExtras());
        } else if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
