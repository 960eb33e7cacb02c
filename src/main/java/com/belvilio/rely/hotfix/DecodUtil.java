/*
 * Computes the lowercase hex MD5 of a file by reading all of it into memory, then hashing it in
 * one step.
 */
package com.belvilio.rely.hotfix;

import com.belvilio.rely.util.MessageDigestHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodUtil {
    /**
     * Lowercase hex MD5 of the file's bytes.
     */
    public static String decodAPKMD5(File file) throws IOException {
        // The whole file is buffered before hashing, so memory use grows with the file size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends at -1, the end of the stream. With a non-empty buffer, read blocks
            // rather than returning 0.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return MessageDigestHelper.MD5_DIGEST_HEX(bytes.toByteArray());
    }
}
