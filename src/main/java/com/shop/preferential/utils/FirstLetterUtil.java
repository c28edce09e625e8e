/*
 * Returns the upper-case first letter of a name's pinyin, or "" when the pinyin is empty; pinyin
 * starting "zhang" gives "Z".
 */
package com.shop.preferential.utils;

public class FirstLetterUtil {
    public static String getFirstLetter(String name) {
        String pinyin = PingYinUtil.getPingYin(name);
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
    }
}
