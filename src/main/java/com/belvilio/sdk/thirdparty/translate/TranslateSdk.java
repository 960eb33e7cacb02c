/*
 * Translates a batch of strings on a new background thread by posting them as a JSON array to the
 * configured URL with the target language appended, then reading the first translation of each
 * answer item. The URL and key come from TranslateConfig, which must be filled first. The
 * emptiness check runs on the caller's thread, so a missing URL throws there instead of reaching
 * the callback. Both callback methods are called on the worker thread, never on the main thread.
 */
package com.belvilio.sdk.thirdparty.translate;

import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.TranslateConfig;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends texts to the translation API (the Microsoft Translator v3 JSON shape, with a subscription
 * key) and answers the translations in the order given.
 */
public class TranslateSdk {
    private static final String TAG = "TranslateSdk";

    public static void translate(final String[] texts, final String language, final UnlockInterface.Callback<String[]> callback) {
        if (TextUtils.isEmpty(TranslateConfig.TRANSLATE_API_URL)) {
            throw new IllegalStateException("translate api url is not set, call translateInit first");
        }
        // Both values are read before the thread starts, so later changes to TranslateConfig do
        // not affect a request already under way.
        final String apiUrl = TranslateConfig.TRANSLATE_API_URL;
        final String key = TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray body = new JSONArray();
                    for (String text : texts) {
                        body.put(new JSONObject().put("Text", text));
                    }
                    // The language is appended after "&to=", so the configured URL must already
                    // carry a query string; for example, language zh-Hans adds &to=zh-Hans.
                    HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "&to=" + URLEncoder.encode(language, "utf-8")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("Ocp-Apim-Subscription-Key", key);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Any status other than 200 throws and so ends in onFail; the error body is
                    // never read.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("translator answered " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Copies the whole body in 4 KB chunks until read reports the end of the
                    // stream.
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    JSONArray answer = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                    String[] translated = new String[texts.length];
                    // Results are matched by position: answer item i holds the translations for
                    // texts[i]. An answer shorter than the input throws JSONException, and the
                    // whole batch fails.
                    for (int i = 0; i < translated.length; i++) {
                        translated[i] = answer.getJSONObject(i).getJSONArray("translations").getJSONObject(0).getString("text");
                    }
                    callback.onSuccess(translated);
                } catch (Exception e) {
                    Logger.error(TAG, "translate Error -> " + e, true);
                    callback.onFail(ErrorCodes.TRANSLATE_FAILED.getCode(), ErrorCodes.TRANSLATE_FAILED.getMessage());
                }
            }
        }).start();
    }
}
