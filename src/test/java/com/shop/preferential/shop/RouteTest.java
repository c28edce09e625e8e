/*
 * Walks from a shop's address to its map and route screens. The map must mark the shop's
 * coordinates, and the route screen must show the located position and the shop address. Switching
 * tabs shows only one of the transit list, driving panel and walking panel at a time, and each
 * route opens a step list. The second test removes the location fix to check that a tab tapped
 * before the fix arrives leaves the bus tab in place.
 */
package com.shop.preferential.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.CheckRouteActivity;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.imgitem.ShopLocationActivity;
import com.shop.preferential.imgitem.withdraw.RouteDetailActivity;

import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RouteTest extends ShopSupport {
    @Test
    public void theAddressShowsTheShopOnTheMapAndItsTransitDrivingAndWalkingRoutesStepByStep() {
        loggedIn("13900000704");
        ShopDetailActivity a = openShop();
        Store.Shop s = shown(a);
        a.findViewById(R.id.tv_shop_address).performClick();
        ShopLocationActivity map = follow(ShopLocationActivity.class);
        Marker marker = ((MapView) map.findViewById(R.id.mapView)).getMap().getOverlays().get(0);
        // The first overlay is expected to be the shop marker. The 1e-9 tolerance allows only
        // floating-point noise.
        assertEquals(s.lat, marker.getPosition().latitude, 1e-9);
        assertEquals(s.lng, marker.getPosition().longitude, 1e-9);

        map.findViewById(R.id.btn_check_route).performClick();
        CheckRouteActivity route = follow(CheckRouteActivity.class);
        ListView transit = (ListView) route.findViewById(R.id.transitrouteList);
        // The adapter is set only once the transit search returns, so it is checked for null
        // first.
        waitFor(() -> transit.getAdapter() != null && transit.getAdapter().getCount() == 1);
        assertEquals("四川省成都市锦江区", text(route, R.id.tv_my_position));
        assertEquals(s.address, text(route, R.id.tv_shop_position));
        View row = transit.getAdapter().getView(0, null, transit);
        assertEquals("公交", text(row.findViewById(R.id.tv_title)));
        assertTrue(text(row.findViewById(R.id.tv_distance)).endsWith("公里"));

        route.findViewById(R.id.btnByCarLayout).performClick();
        waitFor(() -> route.findViewById(R.id.rl_driving).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, transit.getVisibility());
        // Driving duration is shown as hours and minutes, e.g. "1小时5分钟".
        assertTrue(text(route, R.id.tv_driving_duration).matches("\\d+小时\\d+分钟"));
        route.findViewById(R.id.btnByWalkLayout).performClick();
        waitFor(() -> route.findViewById(R.id.rl_walking).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, route.findViewById(R.id.rl_driving).getVisibility());

        route.findViewById(R.id.rl_walking).performClick();
        RouteDetailActivity walk = follow(RouteDetailActivity.class);
        // Gives the step list time to fill before it is read.
        idle(1500);
        ListView steps = (ListView) walk.findViewById(R.id.lv_route_steps);
        assertTrue(steps.getAdapter().getItem(0).toString().startsWith("步行"));
        // Returns to the bus tab so the transit list is showing again before its row is tapped.
        route.findViewById(R.id.btnByBusLayout).performClick();
        tap(transit, 0);
        RouteDetailActivity bus = follow(RouteDetailActivity.class);
        idle(1500);
        // The single transit route expands to three steps.
        assertEquals(3, ((ListView) bus.findViewById(R.id.lv_route_steps)).getAdapter().getCount());
    }

    @Test
    public void aRouteTabTappedBeforeTheLocationArrivesLeavesTheBusTab() {
        // With the fix gone, no location arrives while the test runs.
        System.clearProperty("baidu.location");
        try {
            CheckRouteActivity route = start(CheckRouteActivity.class, new Intent().putExtra("address", "人民路8号")
                    .putExtra("name", "蜀香火锅").putExtra("latitude", 30.66).putExtra("longitude", 104.07));
            // Tapped before any location, the car tab must leave lineDownBus showing and the
            // driving panel hidden.
            route.findViewById(R.id.btnByCarLayout).performClick();
            assertEquals(View.VISIBLE, route.findViewById(R.id.lineDownBus).getVisibility());
            assertEquals(View.GONE, route.findViewById(R.id.rl_driving).getVisibility());
        } finally {
            // Restored in finally so later tests still get a location even when an assertion here
            // fails.
            System.setProperty("baidu.location", FIX);
        }
    }
}
