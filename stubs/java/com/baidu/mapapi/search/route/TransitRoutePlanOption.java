// Stand-in for the Baidu route search SDK (not served by any registry): the options of a transit route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {
    String city;

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
