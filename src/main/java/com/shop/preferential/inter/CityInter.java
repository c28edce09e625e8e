/*
 * Single-method callback that hands one CityListInfo.CityInfo entry to its implementer.
 */
package com.shop.preferential.inter;

import com.shop.preferential.pojo.CityListInfo;

public interface CityInter {
    void cityAfter(CityListInfo.CityInfo temp);
}
