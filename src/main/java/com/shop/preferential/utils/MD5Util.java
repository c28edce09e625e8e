/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lower-case hex characters.
 */
package com.shop.preferential.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** Lower-case hex MD5 of the text; null counts as "". */
    public static String toMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive, and %032x puts back the
            // leading zeros BigInteger drops, so the length is always 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
