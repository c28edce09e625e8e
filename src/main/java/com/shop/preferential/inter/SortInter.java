/*
 * Single-method callback, shaped like NearInter, passing one NextPopup.ItemInfo entry to its
 * listener.
 */
package com.shop.preferential.inter;

import com.shop.preferential.view.near.NextPopup;

public interface SortInter {
    void sortClick(NextPopup.ItemInfo itemInfo);
}
