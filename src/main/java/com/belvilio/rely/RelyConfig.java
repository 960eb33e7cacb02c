/*
 * Fixes, when the class loads, the external storage root and the hotfix folder under it.
 */
package com.belvilio.rely;

import android.os.Environment;

import java.io.File;

public class RelyConfig {
    // 外部存储目录（日志标记文件所在处）
    public static final String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 热更新文件目录，其后接包名的MD5
    public static final String _HOTFIXFILE_PATH = SDCARD_DIRECTORY + File.separator + "unlock" + File.separator + "hotfix" + File.separator;
}
