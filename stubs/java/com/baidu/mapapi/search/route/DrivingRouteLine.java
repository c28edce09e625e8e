// Stand-in for the Baidu route search SDK (not served by any registry): a driving route line.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
}
