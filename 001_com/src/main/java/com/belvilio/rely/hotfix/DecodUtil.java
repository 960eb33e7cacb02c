package com.belvilio.rely.hotfix;

import com.belvilio.rely.util.MessageDigestHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DecodUtil {
    /**
     * Lowercase hex MD5 of the file's bytes.
     */
    public static String decodAPKMD5(File file) throws IOException {
        return MessageDigestHelper.MD5_DIGEST_HEX(Files.readAllBytes(file.toPath()));
    }
}
