/*
 * Finds plugin files bundled as raw resources and copies them out to a folder. Resource names
 * carry no extension, so the lookup drops the last one, while the copy keeps the full file name.
 */
package com.belvilio.rely.hotfix;

import android.content.Context;

import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.ResReflex;

import java.io.File;
import java.io.IOException;

/**
 * The plugins ship as raw resources, named by their file name less its extension.
 */
public class RawUtils {

    private static int getRawId(Context context, String fileName) {
        // dot > 0 keeps a name that starts with a dot whole: ".dex" is looked up as ".dex", while
        // "patch.jar" is looked up as "patch".
        int dot = fileName.lastIndexOf('.');
        return ResReflex.getInstance(context).getRawResIDByResName(dot > 0 ? fileName.substring(0, dot) : fileName);
    }

    public static boolean isExistRaw(Context context, String fileName) {
        // Any id above 0 counts as present, the same test copyRaw uses before it copies.
        return getRawId(context, fileName) > 0;
    }

    /**
     * Copies the raw into dir under the full file name; null when there is no such raw.
     */
    public static File copyRaw(Context context, String fileName, File dir) throws IOException {
        int rawId = getRawId(context, fileName);
        if (rawId <= 0) {
            return null;
        }
        // The folder is made first so that the target file can be created inside it.
        dir.mkdirs();
        File to = new File(dir, fileName);
        if (!FileIOUtil.writeFile(context.getResources().openRawResource(rawId), to)) {
            throw new IOException("copy raw " + fileName + " failed");
        }
        return to;
    }
}
