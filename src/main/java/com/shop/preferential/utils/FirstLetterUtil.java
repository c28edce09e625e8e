package com.shop.preferential.utils;

public class FirstLetterUtil {
    /** The upper-case first letter of the pinyin of a name. */
    public static String getFirstLetter(String name) {
        String pinyin = PingYinUtil.getPingYin(name);
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
    }
}
