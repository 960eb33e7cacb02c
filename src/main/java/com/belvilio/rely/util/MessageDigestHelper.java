/*
 * Computes MD5 digests as lowercase hex. The string overload passes UTF-8 bytes to the byte
 * overload.
 */
package com.belvilio.rely.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String MD5_DIGEST_HEX(String text) {
        return MD5_DIGEST_HEX(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String MD5_DIGEST_HEX(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // & 0xff keeps the byte non-negative, so -1 prints as "ff". %02x pads 0x0a to
                // "0a", giving 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected. It is wrapped as
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
