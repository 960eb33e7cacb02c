/*
 * Sets up and runs text translation. init keeps the caller's listener in a static field and starts
 * a background fetch of the translation API's URL and key. The latest fetch writes them into
 * TranslateConfig's static fields on success or empties them on failure, then tells the listener
 * whether translation is available. translateText hands the text straight to TranslateSdk and
 * turns any exception it throws on the calling thread into a TRANSLATE_FAILED failure on the
 * callback.
 */
package com.belvilio.sdk.control;

import android.content.Context;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.TranslateConfig;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.api.translate.TranslateApiRequest;
import com.belvilio.sdk.data.api.translate.TranslateApiResponse;
import com.belvilio.sdk.util.NetworkClient;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.thirdparty.translate.TranslateSdk;

import java.util.concurrent.atomic.AtomicInteger;

public class TranslateControl {

    public static final String TAG = "TranslateControl";

    /**
     * Holds the latest listener. Each init replaces it, and the latest fetch reports to whichever
     * listener is set when it finishes.
     */
    private static UnlockInterface.InitListener initListener;
    /**
     * Counts the fetches; only the latest one may store its outcome and report it.
     */
    private static final AtomicInteger fetches = new AtomicInteger();

    public static void init(final Context context, final UnlockInterface.InitListener listener) {
        Logger.debug(TAG, "TranslateControl.init() start do");
        // A null listener is logged and the call ends before any fetch starts, so initListener
        // keeps its previous value.
        if (listener == null) {
            Logger.error(TAG, "UnlockInterface.InitListener parameter is abnormal/NULL", true);
            return;
        }
        initListener = listener;

        fetchTranslateApiInfo(context);
    }

    public static void translateText(final Context context, final String[] textArray, final String translateLanguage,
        final UnlockInterface.Callback<String[]> callback) {
        Logger.debug(TAG, "TranslateControl.translateText() start do");
        try {
            TranslateSdk.translate(textArray, translateLanguage, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "translateText Error -> " + e.toString());
            // Only exceptions thrown during the translate call itself reach this path, and the
            // callback must not be null here.
            callback.onFail(ErrorCodes.TRANSLATE_FAILED.getCode(), ErrorCodes.TRANSLATE_FAILED.getMessage());
        }
    }

    ////////////////////////////////////// DATA ////////////////////////////////////////////////////

    public static void fetchTranslateApiInfo(final Context context) {
        Logger.debug(TAG, "TranslateControl.getTranslateApiInfo() start do");

        // The request runs on a new thread on every call, so initListener is invoked on that
        // thread, not on the caller's. A fetch that a newer one has overtaken is dropped.
        final int fetch = fetches.incrementAndGet();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                TranslateApiRequest request = new TranslateApiRequest(context);

                // The response wraps the request's result at once, so the staleness check below
                // only runs after the network call has returned.
                TranslateApiResponse response = new TranslateApiResponse(NetworkClient.execute(request));
                // E.g. if init runs twice, the first thread holds fetch 1 while the counter reads
                // 2, so it returns here without touching TranslateConfig or the listener.
                if (fetch != fetches.get()) {
                    return;
                }

                boolean available = response.isSuccess();
                if (available) {
                    TranslateConfig.TRANSLATE_API_URL = response.getApiUrl();
                    TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY = response.getSubscriptionKey();
                    Logger.info(TAG, "Translate Init Success , onAvailable = true", true);
                } else {
                    // On failure both fields are reset to empty strings rather than left with
                    // values from an earlier success.
                    TranslateConfig.TRANSLATE_API_URL = "";
                    TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY = "";
                    Logger.info(TAG, "TranslateApiInfo -> ApiUrl:" + TranslateConfig.TRANSLATE_API_URL + " SubscriptionKey:" + TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY);
                    Logger.error(TAG, "Translate Init Fail , onAvailable = false", true);
                }

                // fetchTranslateApiInfo is public and can run before any init, when initListener
                // is still null; the config fields are updated either way.
                if (initListener != null) {
                    initListener.onAvailable(available);
                }
            }
        });
        thread.start();
    }

}
