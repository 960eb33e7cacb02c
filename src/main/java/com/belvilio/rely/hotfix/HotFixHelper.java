/*
 * Builds the app's class path at startup from bundled dex and jar plugins, then keeps a downloaded
 * hotfix dex up to date. init first injects the bundled plugins: each raw resource is copied into
 * files/unlocksdk once and passed to DexUtils.injectDexAtFirst. It then either wipes the private
 * files, when the packaged SDK version is newer, or injects the downloaded unlock_hotfix_dex.
 * Finally it starts a background request that may fetch a new hotfix through DownloadTask. The
 * bundled SDK apk is skipped whenever a hotfix dex exists, and the WXEntryActivity for the host
 * package is assembled from smali only when IWXAPI can be loaded.
 */
package com.belvilio.rely.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyLog;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.entity.data.HotfixRequestData;
import com.belvilio.rely.entity.data.HotfixResponseData;
import com.belvilio.rely.entity.data.ResponseData;
import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.MD5Util;
import com.belvilio.rely.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HotFixHelper {

    private static final String tag = "HotFix";

    /**
     * These are the raw resource names of the plugins. unlock_game_sdk_apk is built from
     * hackApkName, so it changes whenever the packaged SDK version changes.
     */
    public interface RawLibFileName {
        String unlock_game_sdk_apk = "sdk_" + hackApkName;
        String support_sdk_26_1_0_jar = "support_sdk_26_1_0.jar";
        String play_services_sdk_16_0_1_jar = "play_services_sdk_16_0_1.jar";
        String amazon_sdk_3_0_2_jar = "amazon_sdk_3_0_2.jar";
        String audience_network_sdk_ads_4_99_3_jar = "audience_network_sdk_ads_4_99_3.jar";
        String unity_sdk_ads_2_2_1_jar = "unity_sdk_ads_2_2_1.jar";
        String vungle_sdk_ads_6_3_24_jar = "vungle_sdk_ads_6_3_24.jar";
        String play_services_sdk_games_15_0_1_jar = "play_services_sdk_games_15_0_1.jar";
        String adjust_sdk_4_14_0_jar = "adjust_sdk_4_14_0.jar";
        String facebook_sdk_4_39_0_jar = "facebook_sdk_4_39_0.jar";
        String firebase_sdk_17_3_4_jar = "firebase_sdk_17_3_4.jar";
        String smali_2_1_3_apk = "smali_2_1_3.apk";
        String wechat_sdk_5_1_4_jar = "wechat_sdk_5_1_4.jar";

        String twitter_sdk_all_3_1_1_jar = "twitter_sdk_all_3_1_1.jar";
        String twitter_sdk_3_1_1_jar = "twitter_sdk_3_1_1.jar";
        String twitter_sdk_support_3_1_1_jar = "twitter_sdk_support_3_1_1.jar";
    }

    /**
     * These are subdirectories of getFilesDir(). sdkDirName holds the copied plugins, nuwaDirName
     * is the optimized dir for bundled plugins and smali output, and blackNuwaDirName is the
     * optimized dir for the downloaded hotfix.
     */
    private final static String sdkDirName = "unlocksdk";
    private final static String nuwaDirName = "unlocksdknuwaopt";
    private final static String blackNuwaDirName = "blacknuwaopt";

    /**
     * Created on the first getInstance call and reused after that. The rest of the class state is
     * static constants.
     */
    private static HotFixHelper instance;

    /**
     * Built as the MD5 of "UnlockSdk" plus the packaged SDK version, followed by ".apk".
     */
    private static final String hackApkName = MD5Util.md5encode("UnlockSdk" + RelyUtil.getPackageSdkVersion()) + ".apk";

    private HotFixHelper() {
        RelyLog.showLogD("HackApk = " + hackApkName);
    }

    public static HotFixHelper getInstance() {
        if (instance == null) {
            instance = new HotFixHelper();
        }
        return instance;
    }

    /**
     * The order matters. Plugins are loaded while unlock_hotfix_dex still exists, so the bundled
     * SDK apk is skipped in its favour before applyHotfixDex injects that file and deletes it.
     */
    public void init(final Context context) {
        long hotTime = System.currentTimeMillis();
        // show::加载插件
        loadSdkPlugins(context);

        // show::使用热修复插件
        if (RelyUtil.isPackageSdkVersionGreaterThanSdkVersion(context)) {
            // Reached when the packaged SDK version is newer than the stored one. All private
            // files, including any downloaded hotfix, are removed instead of injected.
            FileIOUtil.deleteAllPrivateFile(context);
        } else {
            applyHotfixDex(context);
        }

        hotTime = System.currentTimeMillis() - hotTime;
        RelyLog.showLogI(tag, "loadTime: " + hotTime);

        // show::热修复
        startHotFixDown(context);
    }

    /*
     * // show::辅助方法
     */

    public void startHotFixDown(final Context context) {
        // The request and the download both run synchronously on this new thread, so init returns
        // before the server answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HotfixRequestData hotfixRequestData = new HotfixRequestData(context);
                RelyLog.showLogD(tag, "Thread HotfixRequestData = " + hotfixRequestData.getRawRequestParams());
                ResponseData responseData = NetUtil.SynAccess(context, hotfixRequestData);
                HotfixResponseData hotfixResponseData = new HotfixResponseData(responseData.getRawResponse());
                // State 1 downloads a new hotfix. State 2 calls writePrivateFileCover with the
                // backup and dex names. Any other state is logged as a failed request.
                switch (hotfixResponseData.getState()) {
                    case 1: {
                        String version = hotfixResponseData.getTargetVersion();
                        String url = hotfixResponseData.getHotfixUrl();
                        String token = hotfixResponseData.getHotfixToken();
                        // Both the version and the URL must be non-empty. The token is passed on
                        // unchecked, and DownloadTask compares it after the download.
                        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(url)) {
                            RelyLog.showLogI(tag, "DownloadFileUtils url = " + url);
                            DownloadTask task = new DownloadTask(context, url,
                                    token, "unlock_hotfix_dex", new DownloadTask.DownloadFileCallback() {
                                @Override
                                public void downloadSuccess(String fileName, long file_size) {
                                    RelyLog.showLogI(tag, "DownloadTask downloadSuccess " + fileName + " size = " + file_size);
                                }

                                @Override
                                public void downloadError(String fileName, String msg) {
                                    // Any failure, including a token mismatch, deletes the private
                                    // unlock_hotfix_dex file.
                                    RelyLog.showLogW(tag, "DownloadTask downloadError " + fileName + " msg = " + msg);
                                    FileIOUtil.deletePrivateFile(context, fileName);
                                }
                            });
                            // Blocks this worker thread until the download and its callback have
                            // finished.
                            task.startDownload();
                        }
                        break;
                    }
                    case 2: {
                        FileIOUtil.writePrivateFileCover(context,
                                "unlock_hotfix_backup", "unlock_hotfix_dex");
                        break;
                    }
                    default: {
                        RelyLog.showLogE(tag, "NetUtil.SynAccess error " + responseData.isSuccess());
                    }
                }
            }
        }).start();
    }

    // 加载插件
    private void loadSdkPlugins(Context context) {
        // These directory names appear only in log messages of loadAssetPlugin and loadSmaliToDex.
        // Files are located by their raw name alone.
        String unlockDirName = "unlock" + File.separator;
        String sdkSmlDirName = unlockDirName + "lib" + File.separator;

        //MD5(UnlockSdk + UnlockSdk版本号）.apk
        if (isReadHotfixDexFile(context)) {
            RelyLog.showLogW(tag, "isReadHotfixDexFile " +
                    "-> Exists HotfixDexFile, Ignore UnlockSdkApkFile");
        } else {
            RelyLog.showLogI(tag, "isReadHotfixDexFile " +
                    "-> Load UnlockSdkApkFile, No Exists HotfixDexFile");
            loadAssetPlugin(context, unlockDirName, RawLibFileName.unlock_game_sdk_apk);
            File unlock_game_sdk_apk = new File(context.getFilesDir() +
                    File.separator + sdkDirName + File.separator
                    + RawLibFileName.unlock_game_sdk_apk);
            // The copied SDK apk is deleted once it has been injected, so it is copied from raw
            // again on every launch that has no hotfix dex.
            if (unlock_game_sdk_apk.exists() && unlock_game_sdk_apk.isFile()) {
                boolean delete = unlock_game_sdk_apk.delete();
                RelyLog.showLogI(tag, RawLibFileName.unlock_game_sdk_apk
                        + " Dex Plugin Load Finish -> delete: " + delete);
            } else {
                RelyLog.showLogE(tag, RawLibFileName.unlock_game_sdk_apk
                        + " Dex Plugin Load Finish -> No Exists || Not isFile ");
            }
        }

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.facebook_sdk_4_39_0_jar);

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.twitter_sdk_3_1_1_jar);
        // The Twitter jars depend on what is bundled. Without the Vungle raw, the support jar is
        // added. When neither the Twitter jar nor the support jar is bundled, the all-in-one jar
        // is tried instead. Vungle is still attempted below, and a missing raw there only logs an
        // error.
        if (!RawUtils.isExistRaw(context, RawLibFileName.vungle_sdk_ads_6_3_24_jar)) {
            RelyLog.showLogI(tag, "isReadHotfixDexFile -> No Exists Vungle Sdk, Load Twitter Sdk Support");
            loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.twitter_sdk_support_3_1_1_jar);
            if (!RawUtils.isExistRaw(context, RawLibFileName.twitter_sdk_3_1_1_jar) &&
                    !RawUtils.isExistRaw(context, RawLibFileName.twitter_sdk_support_3_1_1_jar)) {
                RelyLog.showLogI(tag, "isReadHotfixDexFile -> Load Twitter Sdk All, No Exists Twitter Sdk + Support");
                loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.twitter_sdk_all_3_1_1_jar);
            }
        }
        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.amazon_sdk_3_0_2_jar);

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.wechat_sdk_5_1_4_jar);

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.audience_network_sdk_ads_4_99_3_jar);

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.play_services_sdk_16_0_1_jar);
        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.unity_sdk_ads_2_2_1_jar);
        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.vungle_sdk_ads_6_3_24_jar);

        loadAssetPlugin(context, sdkSmlDirName, RawLibFileName.play_services_sdk_games_15_0_1_jar);

        // Must stay after the WeChat jar above, because loadSmaliToDex continues only when IWXAPI
        // can already be loaded.
        loadSmaliToDex(context, sdkSmlDirName, RawLibFileName.smali_2_1_3_apk);
    }


    /**
     * Injects a single dex file with the hotfix optimized dir, like applyHotfixDex but without
     * storing the SDK version or deleting the file.
     */
    private void loadDexJarFile(Context context, File dexFile) {
        RelyLog.showLogD(tag, "loadDexJarFile() ");
        if (context == null) {
            RelyLog.showLogE(tag, "context is null");
        } else if (dexFile == null || !dexFile.exists()) {
            RelyLog.showLogE(tag, "dexFile is null");
        } else {
            RelyLog.showLogI(tag, "dexFile = " + dexFile.getAbsolutePath());

            File blackOptDir = new File(context.getFilesDir(), blackNuwaDirName);
            blackOptDir.mkdir();
            injectDex(dexFile, blackOptDir);
        }
    }

    // 增量 -> 加载Assets内的乱序Plugin
    private void loadAssetPlugin(Context context, String pluginDirName, String pluginFileName) {
        // The raw resource is copied only when files/unlocksdk/<name> is missing, so an existing
        // copy is reused as it is. pluginDirName is used only for logging.
        RelyLog.showLogD(tag, "loadAssetsPlugin pluginDirPath -> " + pluginDirName
                + " pluginFileName " + pluginFileName);
        if (context == null) {
            RelyLog.showLogE(tag, "context is null");
            return;
        }
        if (TextUtils.isEmpty(pluginFileName)) {
            RelyLog.showLogE(tag, "pluginFileName is null | empty");
            return;
        }
        File pluginFile =
                new File(context.getFilesDir(), sdkDirName + File.separator + pluginFileName);

        if (!pluginFile.exists()) {
            pluginFile.getParentFile().mkdir();
            try {
                // copyRaw returns the file it wrote into the directory. A NullPointerException
                // during the copy is reported as the resource missing from the assets.
                pluginFile = RawUtils.copyRaw(context, pluginFileName, pluginFile.getParentFile());
                if (pluginFile == null || !pluginFile.exists()) {
                    RelyLog.showLogE(tag, pluginFile.getAbsolutePath() + " is null");
                    return;
                }
            } catch (IOException e) {
                RelyLog.showLogE(tag, "copy " + pluginDirName
                        + " - " + pluginFileName + " failed " + e.toString());
                return;
            } catch (NullPointerException e) {
                RelyLog.showLogE(tag, "not exist " + pluginDirName
                        + " - " + pluginFileName + " in Assets Unlock Dir " + e.toString());
                return;
            }
        }

        File nuwaOptDir = new File(context.getFilesDir(), nuwaDirName);
        nuwaOptDir.mkdir();
        injectDex(pluginFile, nuwaOptDir);
    }

    // 注入Dex
    private void injectDex(File lessDexFile, File moreDexDir) {
        // Null or missing inputs are skipped silently, and injection errors are only logged, so
        // one bad plugin never stops the others or startup.
        if (moreDexDir != null && lessDexFile != null && lessDexFile.exists()) {
            try {
                DexUtils.injectDexAtFirst(lessDexFile.getAbsolutePath(), moreDexDir.getAbsolutePath());
                RelyLog.showLogD(tag, "inject " + lessDexFile.getName() + " success");
            } catch (Exception e) {
                RelyLog.showLogE(tag, "inject " + lessDexFile.getAbsolutePath() + " failed");
                e.printStackTrace();
            }
        }
    }

    // 支持Smali类解析
    private void loadSmaliToDex(Context context, String smaliApkDirPath, String smaliApkFileName) {
        // smali.dex is produced only once. When it already exists, every generation step is
        // skipped and only the final injection runs.
        RelyLog.showLogD(tag, "loadSmaliToDex smaliApkDirPath -> "
                + smaliApkDirPath + " smaliApkFileName -> " + smaliApkFileName);
        if (context == null) {
            RelyLog.showLogE(tag, "context is null");
            return;
        }
        if (TextUtils.isEmpty(smaliApkFileName)) {
            RelyLog.showLogE(tag, "smaliApkFileName is null | empty");
            return;
        }
        String class_name = "com.tencent.mm.opensdk.openapi.IWXAPI";
        // IWXAPI must be loadable, normally from the WeChat jar injected earlier. Otherwise no
        // entry activity is generated at all.
        try {
            Class.forName(class_name);
            RelyLog.showLogI(tag, class_name.substring(class_name.lastIndexOf(".") + 1)
                    + " ClassFound Success!! Start LoadSmailToDex()");
        } catch (ClassNotFoundException e) {
            RelyLog.showLogE(tag, class_name.substring(class_name.lastIndexOf(".") + 1)
                    + " No Exist , So Over LoadSmailToDex() ClassNotFoundException -> class_name = "
                    + class_name);
            return;
        }

        // show::Smali Apk
        File smaliApk = new File(context.getFilesDir(),
                sdkDirName + File.separator + smaliApkFileName);
        if (!smaliApk.exists()) {
            smaliApk.getParentFile().mkdir();
            try {
                smaliApk = RawUtils.copyRaw(context, smaliApkFileName, smaliApk.getParentFile());
                if (smaliApk == null || !smaliApk.exists()) {
                    RelyLog.showLogE(tag, smaliApk.getAbsolutePath() + " is null");
                    return;
                }
            } catch (IOException e) {
                RelyLog.showLogE(tag, "copy " + smaliApkDirPath
                        + " - " + smaliApkFileName + " failed");
                return;
            } catch (NullPointerException e) {
                RelyLog.showLogE(tag, "not exist " + smaliApkDirPath
                        + " - " + smaliApkFileName + " in Assets Unlock Dir");
                return;
            }
        }

        // show::Smali Dex
        File smaliDexFile = new File(smaliApk.getParent(), "smali.dex");

        // The generation steps are: extract smali.zip from the smali apk, unpack it into
        // files/unlocksdk/smali, write the host package's WXEntryActivity smali, then assemble the
        // directory into smali.dex.
        if (!smaliDexFile.exists()) {
            smaliDexFile.getParentFile().mkdir();
            if (smaliApk == null || !smaliApk.exists()) {
                RelyLog.showLogE(tag, smaliApk.getAbsolutePath() + " is null");
                return;
            }
            if (!smaliApk.isFile()) {
                RelyLog.showLogE(tag, smaliApk.getAbsolutePath() + " is No File");
                return;
            }

            // rely::获取压缩包 smali.zip
            File smaliZipFile = null;
            try {
                smaliZipFile = new File(smaliDexFile.getParent(),
                        "smali.zip");
                // Extracts the smali.zip entry from the apk into the given file. The returned file
                // is checked below.
                smaliZipFile = ZipFileUtil.getZipOneFile(smaliApk,
                        "smali.zip",
                        smaliZipFile);
            } catch (IOException e) {
                RelyLog.showLogE(tag, "getZipOneFile failed ：" + e.toString());
                return;
            }
            if (smaliZipFile == null || !smaliZipFile.exists() || !smaliZipFile.isFile()) {
                RelyLog.showLogE(tag, "zip file : " + smaliApkDirPath
                        + " - " + smaliApkFileName + " getZipOneFile failed");
                return;
            }

            // rely::解压缩smali.zip
            File smaliDir = new File(smaliDexFile.getParent() + File.separator
                    + "smali");

            if (!ZipFileUtil.decompressionWholeZipFile(smaliZipFile, smaliDir)) {
                RelyLog.showLogE(tag, "zip file : "
                        + "smali.zip"
                        + " decompression failed");
                return;
            }

            // show::生成SDKWXEntryActivity类的Smali文件到GameWXEntryActivity
            if (!generateWXEntryActivityClass(context, smaliDir)) {
                RelyLog.showLogE(tag, "generate Game WXEntryActivity Class : failed");
                return;
            }

            try {
                File unlockOptDir = new File(context.getFilesDir(), nuwaDirName);
                unlockOptDir.mkdir();
                // The smali apk is injected first so that org.jf.smali.main, the smali assembler
                // entry point, can be found by reflection on the next lines.
                injectDex(smaliApk, unlockOptDir);

                // Same as running the assembler with -o <smali.dex> <smali dir>. Its exceptions
                // are printed and not rethrown.
                String[] args = {"-o", smaliDexFile.getAbsolutePath(), smaliDir.getAbsolutePath()};
                Method assemble = Class.forName("org.jf.smali.main").getMethod("main", String[].class);
                assemble.invoke(null, (Object) args);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Runs on every call. If assembly produced no smali.dex, injectDex finds no file and does
        // nothing.
        File unlockOptDir = new File(context.getFilesDir(), nuwaDirName);
        unlockOptDir.mkdir();
        injectDex(smaliDexFile, unlockOptDir);
    }

    // 读取Dex是否存在
    private boolean isReadHotfixDexFile(Context context) {
        // Only existence is checked here. The file's token was verified by DownloadTask when it
        // was downloaded.
        File unlock_hotfix_dex = FileIOUtil.readPrivateFileCache(
                context, "unlock_hotfix_dex");
        boolean isExist_unlock_hotfix_dex;
        if (unlock_hotfix_dex != null && unlock_hotfix_dex.exists()) {
            isExist_unlock_hotfix_dex = true;
            RelyLog.showLogI(tag, "isReadHotfixDexFile = true");
        } else {
            isExist_unlock_hotfix_dex = false;
            RelyLog.showLogI(tag, "isReadHotfixDexFile = false");
        }
        return isExist_unlock_hotfix_dex;
    }

    // 生成Game类的Smali文件到GameWXEntryActivity
    private boolean generateWXEntryActivityClass(Context context, File smaliDirFile) {
        // show::包名Smali目录 /com/.../GameWXEntryActivity ---->>> gameWXEntryActivity
        // show::SDK的Smali目录 /com/belvilio/sdk/SDKWXEntryActivity ---->>> sdkWXEntryActivity
        RelyLog.showLogD(tag, "generateWXEntryActivityClass() ");
        boolean isOK = false;
        if (context == null || smaliDirFile == null || !smaliDirFile.exists()) {
            RelyLog.showLogE(tag, "context == null || smaliDirFile == null || !smaliDirFile.exists()");
            return false;
        }

        // show::PACKAGE_NAME
        String package_path = context.getPackageName().replace(".", "/");

        RelyLog.showLogD(tag, "package_path = " + package_path);
        String gameWXEntryActivityPath = package_path + File.separator +
                "wxapi" + File.separator + "WXEntryActivity.smali";
        File gameWXEntryActivity = new File(smaliDirFile, gameWXEntryActivityPath);
        // An activity already shipped for the host package is left untouched and counts as
        // success.
        if (gameWXEntryActivity.exists()) {
            isOK = true;
            RelyLog.showLogD(tag, "gameWXEntryActivityPath = " + gameWXEntryActivityPath
                    + " is exist!");
        } else {
            String sdkWXEntryActivityPath =
                    "com/belvilio/sdk" + File.separator + "wxapi" + File.separator + "WXEntryActivity.smali";
            File sdkWXEntryActivity = new File(smaliDirFile, sdkWXEntryActivityPath);
            if (!sdkWXEntryActivity.exists()) {
                isOK = false;
                RelyLog.showLogW(tag, "sdkWXEntryActivityPath = " + sdkWXEntryActivityPath);
            } else {
                // Writes the game file from the SDK's WXEntryActivity smali with com/belvilio/sdk
                // replaced by the package path. The result is false when that write fails.
                isOK = FileIOUtil.replaceMiniFileContent(sdkWXEntryActivity,
                        "com/belvilio/sdk", package_path, gameWXEntryActivity);
                if (!isOK) {
                    RelyLog.showLogE(tag, "[sdkWXEntryActivity] [sdk_path] replace To "
                            + "[gameWXEntryActivity] [package_path] Failed!");
                }
            }
        }
        return isOK;
    }

    // 修复已下载
    private void applyHotfixDex(Context context) {
        // Injects the downloaded hotfix with its own optimized dir, stores the SDK version that
        // init compares against the packaged version, and then deletes the hotfix file.
        if (context == null) {
            RelyLog.showLogE(tag, "context is null");
            return;
        }
        File hotfixDexFile = FileIOUtil.readPrivateFileCache(context, "unlock_hotfix_dex");
        if (hotfixDexFile == null || !hotfixDexFile.exists()) {
            RelyLog.showLogE(tag, "hotfixDexFile is null");
        } else {
            RelyLog.showLogI(tag, "hotfixDexFile = " + hotfixDexFile.getAbsolutePath());
            File blackOptDir = new File(context.getFilesDir(), blackNuwaDirName);
            blackOptDir.mkdir();
            injectDex(hotfixDexFile, blackOptDir);
            // Because the file is deleted next, loadSdkPlugins skips the bundled SDK apk on the
            // next launch only if a new download has recreated unlock_hotfix_dex by then.
            RelyUtil.putSdkVersionToSp(context);
            // 删除缓存文件
            RelyLog.showLogI("删除缓存文件 deleteFile = " + FileIOUtil.deleteFile(hotfixDexFile));
        }
    }
}
