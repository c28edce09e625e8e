/*
 * Single-method callback that delivers one NextPopup.ItemInfo entry to the implementing listener.
 */
package com.shop.preferential.inter;

import com.shop.preferential.view.near.NextPopup;

public interface NearInter {
    void nearClick(NextPopup.ItemInfo itemInfo);
}
