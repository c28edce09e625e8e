/*
 * Builds pinyin initials for a string and detects Han characters.
 */
package com.shop.preferential.utils;

public class StringUtil {
    /**
     * Each character becomes the first letter of what PingYinUtil.getPingYin returns for it, or
     * stays itself when that is empty; the whole result is then upper- or lower-cased.
     */
    public static String getPYIndexStr(String text, boolean bigCase) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = PingYinUtil.getPingYin(String.valueOf(c));
            out.append(pinyin.isEmpty() ? c : pinyin.charAt(0));
        }
        return bigCase ? out.toString().toUpperCase() : out.toString().toLowerCase();
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
