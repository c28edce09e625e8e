// Stand-in for the Baidu route search SDK (not served by any registry): the from/to nodes shared by the three search options.
package com.baidu.mapapi.search.route;

public class RoutePlanOption<T extends RoutePlanOption<T>> {
    PlanNode from;
    PlanNode to;

    @SuppressWarnings("unchecked")
    public T from(PlanNode from) {
        this.from = from;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T to(PlanNode to) {
        this.to = to;
        return (T) this;
    }
}
