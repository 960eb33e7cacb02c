/*
 * Reads the whole JSON asset and returns one top-level array by section name. Every failure gives
 * an empty array: a missing file, bad JSON, or a section that is absent or not an array. Callers
 * therefore never get null and can loop over length() directly. Each call reopens and reparses the
 * file.
 */
package com.belvilio.sandbox;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the SDK expects of the app, read from assets/unlock/unlockgame-sdkcheck.json.
 */
class SdkCheckData {
    static JSONArray read(Context context, String section) {
        try (InputStream in = context.getAssets().open("unlock/unlockgame-sdkcheck.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).optJSONArray(section);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
