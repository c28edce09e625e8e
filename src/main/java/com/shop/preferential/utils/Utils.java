/*
 * Checks input formats by whole-string regex match; null always fails.
 */
package com.shop.preferential.utils;

public class Utils {
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isLoginPswNO(String password) {
        // Needs at least one digit and one capital among 6 to 18 letters or digits: "Abc123"
        // passes, "abc123" fails.
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Z])[a-zA-Z\\d]{6,18}");
    }

    public static boolean isTradePswNO(String password) {
        return password != null && password.matches("\\d{6}");
    }
}
