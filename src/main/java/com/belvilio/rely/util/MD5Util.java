/*
 * Hex MD5 of a string, done by the UTF-8 overload of MessageDigestHelper.
 */
package com.belvilio.rely.util;

public class MD5Util {
    public static String md5encode(String text) {
        return MessageDigestHelper.MD5_DIGEST_HEX(text);
    }
}
