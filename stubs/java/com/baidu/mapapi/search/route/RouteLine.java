// Stand-in for the Baidu route search SDK (not served by any registry): a route line's ends, distance (metres) and duration (seconds).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class RouteLine {
    RouteNode starting;
    RouteNode terminal;
    int distance;
    int duration;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
