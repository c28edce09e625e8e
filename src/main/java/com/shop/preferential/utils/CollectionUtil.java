/*
 * Removes duplicate strings from a list and keeps first-seen order: ["b","a","b"] gives ["b","a"].
 */
package com.shop.preferential.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CollectionUtil {
    public static List<String> singleElement(List<String> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
