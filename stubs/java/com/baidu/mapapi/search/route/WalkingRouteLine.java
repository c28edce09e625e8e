// Stand-in for the Baidu route search SDK (not served by any registry): a walking route line.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
}
