/*
 * Single-method callback through which a Baidu BDLocation result is delivered to a listener.
 */
package com.shop.preferential.inter;

import com.baidu.location.BDLocation;

public interface LocationInter {
    void location(BDLocation location);
}
