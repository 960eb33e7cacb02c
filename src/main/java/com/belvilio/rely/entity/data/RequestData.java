/*
 * Base for the signed POST requests: subclasses supply a URL and may add fields to the common set
 * of device, locale and time parameters. ParamMap is a sorted map that drops empty values, so both
 * the signature and the encoded body list keys alphabetically. getEncodedRequestParams builds a
 * fresh map and then adds a "sign" entry, the MD5 hex of the sorted key=value pairs followed by
 * the client secret; getRawRequestParams builds one without that entry. SDK_VERSION is filled from
 * shared preferences on the first build and reused after that.
 */
package com.belvilio.rely.entity.data;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.util.MessageDigestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

public abstract class RequestData {

    protected Context mCtx;
    protected int SDK_VERSION = 0;

    public RequestData(Context ctx) {
        this.mCtx = ctx;
    }

    public String getRequestMethod() {
        return "POST";
    }

    public String getEncodedRequestParams() {
        return buildRequestParams().encodeParams(mCtx);
    }

    public String getRawRequestParams() {
        return buildRequestParams().toString();
    }

    public abstract String getRequestUrl();

    public ParamMap buildRequestParams() {
        ParamMap postParams = new ParamMap();
        postParams.putParam("game_id", GameConfig.UNLOCK_GAME_ID);
        postParams.putParam("platform", "android");
        postParams.putParam("imei", RelyUtil.getIMEI(mCtx));
        postParams.putParam("google_ad_id", RelyUtil.getGoogleAdId(mCtx));
        postParams.putParam("android_id", RelyUtil.getAndroidId(mCtx));
        postParams.putParam("uuid", RelyUtil.getUuId(mCtx));
        postParams.putParam("dname", RelyUtil.getModel());
        postParams.putParam("mac", RelyUtil.getMac());
        postParams.putParam("net_type", RelyUtil.getNetworkName(mCtx));
        postParams.putParam("os_ver", RelyUtil.getOsVersion());
        // 0 means not yet loaded; the stored version is then cached in this instance for later
        // builds and for subclasses' URLs.
        if (SDK_VERSION == 0) {
            SDK_VERSION = RelyUtil.getSdkVersionOfSp(mCtx);
        }
        postParams.putParam("sdk_ver", "" + SDK_VERSION);
        postParams.putParam("language", Locale.getDefault().toString().toLowerCase());
        // Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        postParams.putParam("time", "" + (System.currentTimeMillis() / 1000));
        return postParams;
    }

    class ParamMap extends TreeMap<String, String> {
        private static final String SIGN_KEY = "sign";
        private static final long serialVersionUID = 1497924465313023729L;

        /**
         * Pairs are joined in TreeMap key order with "&", the trailing "&" is removed and the
         * secret appended before hashing, e.g. {a=1, b=2} hashes "a=1&b=2" plus the secret; values
         * are hashed before URL encoding.
         */
        private String buildSignature(Context ctx) {
            StringBuilder signInfo = new StringBuilder();
            for (String key : keySet()) {
                signInfo.append(key + "=" + this.get(key) + "&");
            }
            signInfo.deleteCharAt(signInfo.length() - 1);
            return MessageDigestHelper.MD5_DIGEST_HEX(signInfo.toString() + GameConfig.UNLOCK_GAME_CLIENT_SECRET);
        }

        public String encodeParams(Context ctx) {
            StringBuilder paramString = new StringBuilder();
            // The sign entry is added to this map itself, so encoding the same map twice would
            // sign the first signature too; getEncodedRequestParams avoids that by building a new
            // map each call.
            putParam(SIGN_KEY, buildSignature(ctx));
            Set<String> keys = keySet();
            try {
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Only values are URL-encoded as UTF-8; keys are written as they are.
                    paramString.append(key + "=" + URLEncoder.encode(this.get(key), "utf-8") + "&");
                }
                paramString.deleteCharAt(paramString.length() - 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }

            return paramString.toString();
        }

        // 空值不加入参数表
        public String putParam(String key, String value) {
            // Empty or null values are never stored and "" is returned; otherwise the previous
            // value for the key, possibly null, is returned.
            return TextUtils.isEmpty(value) ? "" : super.put(key, value);
        }

        @Override
        public String put(String key, String value) {
            // Routing put through putParam makes plain put calls skip empty values as well.
            return putParam(key, value);
        }
    }
}
