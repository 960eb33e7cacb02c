/*
 * Request for the server's translation-info endpoint; the constructor only passes the context on
 * to RequestData, and getRequestUrl supplies the fixed URL.
 */
package com.belvilio.sdk.data.api.translate;

import android.content.Context;

import com.belvilio.rely.entity.APIUrl;
import com.belvilio.rely.entity.data.RequestData;

/**
 * Asks the game's server for the translation API's URL and key.
 */
public class TranslateApiRequest extends RequestData {

    public TranslateApiRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return APIUrl.API_TRANSLATE_INFO;
    }
}
