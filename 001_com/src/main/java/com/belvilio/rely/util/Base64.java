package com.belvilio.rely.util;

public class Base64 {
    /**
     * Standard Base64 text, with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
