/*
 * Single-method callback that hands one ClassInfo.ChildrenInfo item to the implementing listener.
 */
package com.shop.preferential.inter;

import com.shop.preferential.pojo.ClassInfo;

public interface ClassInter {
    void clickAfter(ClassInfo.ChildrenInfo itemInfo);
}
