/*
 * Builds the update-version request: the base parameters unchanged, posted to the hotfix URL with
 * game id and SDK version in the query string.
 */
package com.belvilio.rely.entity.data;

import android.content.Context;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.entity.APIUrl;

public class HotfixRequestData extends RequestData {

    public HotfixRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public ParamMap buildRequestParams() {
        return super.buildRequestParams();
    }

    @Override
    public String getRequestUrl() {
        // SDK_VERSION is 0 until buildRequestParams has run on this instance, so the query shows
        // the stored version only if parameters are built before the URL is read.
        return APIUrl.API_HOTFIX + "&game_id=" +GameConfig.UNLOCK_GAME_ID + "&sdk_ver=" + SDK_VERSION;
    }
}
