/*
 * Gathers the game's SDK settings into public static fields and reads per-activity settings on
 * demand. initData fills each field from application-level manifest meta-data. When the meta-data
 * value is null or empty, it falls back to a JSON object in the asset file
 * unlock/unlockgame-sdkconfig.json. The fields stay null until initData runs, so it must be called
 * before any of them is read. The activity getters instead read meta-data declared on the calling
 * activity's own manifest entry each time they are called.
 */
package com.belvilio.rely;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class GameConfig {
    /**
     * Defaults to UNLOCK_APP_GAME, one of the GameType values.
     */
    public static int GAME_TYPE = GameType.UNLOCK_APP_GAME;
    /*****************************
     **
     * 運鎖游戏ID、安全碼
     *
     *****************************/
    public static String UNLOCK_GAME_ID;
    public static String UNLOCK_GAME_CLIENT_SECRET;

    /*****************************
     **
     * Adjust 配置
     *
     *****************************/
    public static String UNLOCK_ADJUST_APPTOKEN;
    public static String UNLOCK_ADJUST_APPSECRET;

    /*****************************
     **
     * Firebase 配置
     *
     *****************************/

    public static String UNLOCK_FIREBASE_APIKEY;
    public static String UNLOCK_FIREBASE_APPLICATIONID;
    public static String UNLOCK_FIREBASE_DATABASEURL;
    public static String UNLOCK_FIREBASE_GCMSENDERID;
    public static String UNLOCK_FIREBASE_PROJECTID;
    public static String UNLOCK_FIREBASE_STORAGEBUCKET;

    public static String UNLOCK_GOOGLE_CLIENT_ID;

    /*****************************
     **
     * 封装相关SDK的存储密钥
     *
     *****************************/

    public static String COM_FACEBOOK_SDK_APPLICATIONID;

    public static String UNLOCK_WECHAT_APPID;

    public static String AMAZONAPIKEY;

    public static String UNLOCK_TWITTER_CONSUMER_KEY;

    public static String UNLOCK_TWITTER_CONSUMER_SECRET;

    public static String UNLOCK_UNITYADS_GAMEID;

    public static String UNLOCK_VUNGLE_APPID;

    public static String APPLOVIN_SDK_KEY;

    public static String UNLOCK_GOOGLE_ADMOB_APPID;


    /*****************************
     **
     * Activity配置
     *
     *****************************/

    //游戏主Activity全路径
    public static String getUnlockGameMainActivity(Activity act) {
        // Empty string when the calling activity declares no such entry.
        return getActivityMetaString(act, ActivityConfigKeys.MAIN_ACTIVITY_KEY, "");
    }

    // manifest 中activity配置需要运行时申请的权限，每个permission用逗号分隔；
    public static String getUnlockGameRequestNecessaryPermissions(Activity act) {
        // Unlike the other two getters, this defaults to null, so callers can tell a missing entry
        // from a given one.
        return getActivityMetaString(act, ActivityConfigKeys.REQUEST_NECESSARY_PERMISSIONS_KEY, null);
    }

    //Activity默认的权限申请理由
    public static String getUnlockGameRequestNecessaryPermissionsRationale(Activity act) {
        return getActivityMetaString(act, ActivityConfigKeys.REQUEST_NECESSARY_PERMISSIONS_RATIONALE_KEY, "");
    }

    /**
     * Looks the key up on the calling activity's own component, so the entry must sit on that
     * activity's manifest element, not the application's. A key that is present but holds a
     * non-string value yields null from Bundle.getString rather than the default.
     */
    private static String getActivityMetaString(Activity context, String key, String def) {
        Bundle metaData = GameConfig.getActivityMetaData(context.getPackageManager(), context.getComponentName());
        if (metaData != null) {
            if (metaData.containsKey(key)) {
                return metaData.getString(key);
            }
        }
        return def;
    }

    /**
     * Returns null when the component cannot be found or has no meta-data; the exception is
     * printed and not rethrown.
     */
    private static Bundle getActivityMetaData(PackageManager packageManager, ComponentName componentName) {
        Bundle bundle = null;

        try {
            bundle = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return bundle;
    }



    /*****************************
     **
     * 初始化配置数据
     *
     *****************************/

    public static void initData(Context ctx) {
        // A missing, unreadable or malformed asset file leaves this null after logging, and every
        // field then depends on meta-data alone.
        JSONObject assetConfig = null;
        try {
            // File.separator builds the relative path unlock/unlockgame-sdkconfig.json inside the
            // assets.
            assetConfig = readAssetsJson(ctx, "unlock" + File.separator + "unlockgame-sdkconfig.json");
        } catch (Exception e) {
            RelyLog.showLogE("GameConfig -> initData : " + e.toString());
        }
        // Each field uses the same key for the meta-data lookup and for the JSON field; see
        // SdkConfigKeys.
        UNLOCK_GAME_ID = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.GAME_ID_KEY);
        UNLOCK_GAME_CLIENT_SECRET = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.GAME_CLIENT_SECRET_KEY);
        UNLOCK_ADJUST_APPTOKEN = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.ADJUST_APPTOKEN_KEY);
        UNLOCK_ADJUST_APPSECRET=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.ADJUST_APPSECRET_KEY);
        UNLOCK_FIREBASE_APIKEY = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_APIKEY_KEY);
        UNLOCK_FIREBASE_APPLICATIONID = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_APPLICATIONID_KEY);
        UNLOCK_FIREBASE_DATABASEURL = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_DATABASEURL_KEY);
        UNLOCK_FIREBASE_GCMSENDERID = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_GCMSENDERID_KEY);
        UNLOCK_FIREBASE_PROJECTID=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_PROJECTID_KEY);
        UNLOCK_FIREBASE_STORAGEBUCKET=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FIREBASE_STORAGEBUCKET_KEY);
        UNLOCK_GOOGLE_CLIENT_ID = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.GOOGLE_CLIENT_ID_KEY);
        COM_FACEBOOK_SDK_APPLICATIONID = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.FACEBOOK_APPLICATION_ID_KEY);
        UNLOCK_WECHAT_APPID=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.WECHAT_APPID_KEY);
        AMAZONAPIKEY=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.AMAZON_API_KEY_KEY);
        UNLOCK_TWITTER_CONSUMER_KEY = getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.TWITTER_CONSUMER_KEY_KEY);
        UNLOCK_TWITTER_CONSUMER_SECRET=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.TWITTER_CONSUMER_SECRET_KEY);
        UNLOCK_UNITYADS_GAMEID=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.UNITYADS_GAMEID_KEY);
        UNLOCK_VUNGLE_APPID=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.VUNGLE_APPID_KEY);
        APPLOVIN_SDK_KEY=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.APPLOVIN_SDK_KEY_KEY);
        UNLOCK_GOOGLE_ADMOB_APPID=getMetaOrJsonParameter(ctx, assetConfig, SdkConfigKeys.GOOGLE_ADMOB_APPID_KEY);
    }

    /**
     * Meta-data wins whenever it has a non-empty value; otherwise the JSON value is used, with an
     * empty string for a missing field. For example, meta-data holding "X" strips to "" and falls
     * through to the JSON. With no JSON, the meta-data result is returned as it is, and that
     * result may be null or empty.
     */
    private static String getMetaOrJsonParameter(Context ctx, JSONObject assetsJson, String key) {
        String value = getApplicationMetaString(ctx, key);

        if (null != assetsJson && TextUtils.isEmpty(value)) {
            value = assetsJson.optString(key, "");
            RelyLog.showLogI("getMetadataParameter > " + key + " ： " + value);
        }
        return value;
    }

    // 读取 application 的 meta-data，值的首字符为占位前缀，会被去掉
    private static String getApplicationMetaString(Context ctx, String key) {
        String value = null;
        // A null context or an empty key returns null, unlike the failures below, which return an
        // empty string.
        if (null == ctx || TextUtils.isEmpty(key)) return null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager == null) return null;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return null;
            Bundle metaData = appInfo.metaData;
            if (metaData == null) return null;

            // Bundle.getString gives null for a missing or non-string entry, and the substring
            // call then throws; the catch turns that case, and an empty value, into an empty
            // string. Example: "A123" becomes "123".
            value = metaData.getString(key);
            value = value.substring(1);
            RelyLog.showLogI(key + "=" + value);
        } catch (Exception e) {
            value = "";
            RelyLog.showLogE(key + "=");
        }
        return value;
    }

    /**
     * Declared to throw because a non-empty but malformed file makes the JSONObject constructor
     * throw; null or empty text gives null instead.
     */
    private static JSONObject readAssetsJson(Context context, String assetsFileName) throws Exception {
        String assetsFileContent = readAssetsText(context, assetsFileName);
        RelyLog.showLogD("assetsFileContent -> " + assetsFileContent);
        return TextUtils.isEmpty(assetsFileContent) ? null : new JSONObject(assetsFileContent);
    }

    /**
     * Returns null when the asset cannot be opened or a read fails; otherwise it returns the whole
     * file decoded as UTF-8.
     */
    private static String readAssetsText(Context context, String assetsFileName) {
        String content = null;
        InputStream fin = null;
        AssetManager assetManager = context.getAssets();
        try {
            fin = assetManager.open(assetsFileName);
        } catch (IOException e) {
            RelyLog.showLogE("GameConfig -> readAssetsJsonFile assetManager.open : " + e.toString());
            return null;
        }
        try {
            if (null != fin) {
                // The bytes are decoded once, so no character is split between two reads.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies 1024-byte chunks until read reports end of stream with -1.
                while ((size = fin.read(buffer)) > -1) {
                    bytes.write(buffer, 0, size);
                }
                content = bytes.toString("utf-8");
            }
        } catch (Exception e) {
            RelyLog.showLogE("GameConfig -> readAssetsJsonFile fin.read : " + e.toString());
            content = null;
        } finally {
            // Once the open has succeeded, the stream is closed on every path; a close failure is
            // only logged and does not change the returned content.
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    RelyLog.showLogE("GameConfig -> readAssetsJsonFile fin.close : " + e.toString());
                }
                fin = null;
            }
        }
        return content;
    }

    /**
     * Each name is used both as an application meta-data key and as a field name in the asset
     * JSON, so both sources must spell it the same way.
     */
    interface SdkConfigKeys {
        String GAME_ID_KEY = "UNLOCK_GAME_ID";
        String GAME_CLIENT_SECRET_KEY = "UNLOCK_GAME_CLIENT_SECRET";
        String ADJUST_APPTOKEN_KEY = "UNLOCK_ADJUST_APPTOKEN";
        String ADJUST_APPSECRET_KEY = "UNLOCK_ADJUST_APPSECRET";
        String FIREBASE_APIKEY_KEY = "UNLOCK_FIREBASE_APIKEY";
        String FIREBASE_APPLICATIONID_KEY = "UNLOCK_FIREBASE_APPLICATIONID";
        String FIREBASE_DATABASEURL_KEY = "UNLOCK_FIREBASE_DATABASEURL";
        String FIREBASE_GCMSENDERID_KEY = "UNLOCK_FIREBASE_GCMSENDERID";
        String FIREBASE_PROJECTID_KEY = "UNLOCK_FIREBASE_PROJECTID";
        String FIREBASE_STORAGEBUCKET_KEY = "UNLOCK_FIREBASE_STORAGEBUCKET";
        String GOOGLE_CLIENT_ID_KEY = "UNLOCK_GOOGLE_CLIENT_ID";
        String FACEBOOK_APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";
        String WECHAT_APPID_KEY = "UNLOCK_WECHAT_APPID";
        String AMAZON_API_KEY_KEY = "AmazonAPIKey";
        String TWITTER_CONSUMER_KEY_KEY = "UNLOCK_TWITTER_CONSUMER_KEY";
        String TWITTER_CONSUMER_SECRET_KEY = "UNLOCK_TWITTER_CONSUMER_SECRET";
        String UNITYADS_GAMEID_KEY = "UNLOCK_UNITYADS_GAMEID";
        String VUNGLE_APPID_KEY = "UNLOCK_VUNGLE_APPID";
        String APPLOVIN_SDK_KEY_KEY = "applovin.sdk.key";
        String GOOGLE_ADMOB_APPID_KEY = "UNLOCK_GOOGLE_ADMOB_APPID";
    }

    /**
     * Keys read from the calling activity's own meta-data, not the application's.
     */
    interface ActivityConfigKeys {
        String MAIN_ACTIVITY_KEY = "UNLOCK_GAME_MAIN_ACTIVITY";
        String REQUEST_NECESSARY_PERMISSIONS_KEY = "UNLOCK_GAME_REQUEST_NECESSARY_PERMISSIONS";
        String REQUEST_NECESSARY_PERMISSIONS_RATIONALE_KEY = "UNLOCK_GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE";
    }

    /**
     * Possible values of GAME_TYPE.
     */
    public interface GameType {
        int UNLOCK_APP_GAME = 0;
        int H5_GAME = 5;
    }
}
