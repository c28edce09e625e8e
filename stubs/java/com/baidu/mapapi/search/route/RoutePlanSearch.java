// Stand-in for the Baidu route search SDK (not served by any registry): answers from the two nodes: one line of the straight-line distance, timed at a plain speed per mode.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 5.5;
    private static final double DRIVE_SPEED = 8.3;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers locally from the straight-line distance; Baidu's search asks its servers for real
     * routes and may return several lines or an error.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = fill(new DrivingRouteLine(), option);
        line.duration = (int) Math.round(line.distance / DRIVE_SPEED);
        line.steps.add(new DrivingRouteLine.DrivingStep("驾车" + line.distance + "米到达终点"));
        result.routeLines.add(line);
        post(() -> listener.onGetDrivingRouteResult(result));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = fill(new WalkingRouteLine(), option);
        line.duration = (int) Math.round(line.distance / WALK_SPEED);
        line.steps.add(new WalkingRouteLine.WalkingStep("步行" + line.distance + "米到达终点"));
        result.routeLines.add(line);
        post(() -> listener.onGetWalkingRouteResult(result));
        return true;
    }

    /**
     * The option's city is ignored here; Baidu's transit search is limited to that city.
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        TransitRouteLine line = fill(new TransitRouteLine(), option);
        int walk = line.distance / 10;
        int ride = line.distance - 2 * walk;
        line.steps.add(new TransitRouteLine.TransitStep("步行" + walk + "米到达上车站", walk, null));
        line.steps.add(new TransitRouteLine.TransitStep("乘坐公交" + ride + "米到达下车站", ride, new VehicleInfo("公交")));
        line.steps.add(new TransitRouteLine.TransitStep("步行" + walk + "米到达终点", walk, null));
        line.duration = (int) Math.round(2 * walk / WALK_SPEED + ride / BUS_SPEED);
        result.routeLines.add(line);
        post(() -> listener.onGetTransitRouteResult(result));
        return true;
    }

    private static <L extends RouteLine> L fill(L line, RoutePlanOption<?> option) {
        LatLng a = option.from.location;
        LatLng b = option.to.location;
        line.starting = new RouteNode(null, a);
        line.terminal = new RouteNode(null, b);
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        line.distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        return line;
    }

    private void post(Runnable r) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
