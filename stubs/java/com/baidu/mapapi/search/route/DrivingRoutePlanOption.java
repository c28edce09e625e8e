// Stand-in for the Baidu route search SDK (not served by any registry): the options of a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {
}
