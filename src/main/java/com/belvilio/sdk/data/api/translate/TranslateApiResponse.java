/*
 * Parses the raw JSON answer once, in the constructor, into a success flag, an API URL and a key;
 * the getters only read those fields.
 */
package com.belvilio.sdk.data.api.translate;

import android.text.TextUtils;

import com.belvilio.rely.entity.data.ResponseData;

import org.json.JSONObject;

/**
 * The translation API info: a success only with state 1 and both the URL and the key.
 */
public class TranslateApiResponse {
    /**
     * The defaults stand when parsing fails early, so the getters answer empty strings rather than
     * null.
     */
    private boolean success = false;
    private String apiUrl = "";
    private String subscriptionKey = "";

    public TranslateApiResponse(ResponseData responseData) {
        // Any failure, including malformed JSON or a null raw response, is caught here and counts
        // as no success.
        try {
            JSONObject json = new JSONObject(responseData.getRawResponse());
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                apiUrl = data.optString("api_url", "");
                subscriptionKey = data.optString("subscription_key", "");
            }
            // For example, state 1 with api_url set but subscription_key missing gives false; a
            // missing data object leaves both strings empty, so it gives false too.
            success = json.optInt("state", 0) == 1 && !TextUtils.isEmpty(apiUrl) && !TextUtils.isEmpty(subscriptionKey);
        } catch (Exception e) {
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }
}
