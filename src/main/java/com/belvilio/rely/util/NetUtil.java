/*
 * Sends one RequestData over HTTP and turns the outcome into a ResponseData. The request supplies
 * the parameters, URL and method, and the parameters are written as a UTF-8 form body. Only an
 * HTTP 200 body is read, and every exception becomes a failed ResponseData with an empty body, so
 * callers never see one thrown. Because it blocks, Android forbids calling it on the main thread.
 */
package com.belvilio.rely.util;

import android.content.Context;

import com.belvilio.rely.RelyLog;
import com.belvilio.rely.entity.data.RequestData;
import com.belvilio.rely.entity.data.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a signed RequestData (each answers POST) and waits for the answer, on the caller's thread.
 */
public class NetUtil {
    private static final String LOG_TAG = "NetUtil";

    public static ResponseData SynAccess(Context context, RequestData requestData) {
        // The parameters are built first: HotfixRequestData's URL reads the version they load.
        String params = requestData.getEncodedRequestParams();
        String url = requestData.getRequestUrl();
        String method = requestData.getRequestMethod();
        HttpURLConnection connection = null;
        try {
            RelyLog.showLogD(LOG_TAG, method + " " + url + " -> " + params);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connect and read each get 20 seconds, so a silent server can hold the caller for
            // about 40 seconds.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            String body = "";
            // Any other code leaves the body empty, and its error stream is never read.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // This is the same read loop as in DecodUtil, collecting the whole body in memory.
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            RelyLog.showLogD(LOG_TAG, "response " + code + " : " + body);
            // Success means exactly 200, so a 201 or a 204 counts as a failure.
            return new ResponseData(code == HttpURLConnection.HTTP_OK, body);
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "SynAccess " + url + " : " + e);
            // Timeouts, unknown hosts and I/O errors all end here, looking the same to the caller.
            return new ResponseData(false, "");
        } finally {
            if (connection != null) {
                // The connection is released on every path, whether the request succeeded or
                // failed.
                connection.disconnect();
            }
        }
    }
}
