/*
 * Activity that WeChat opens to deliver its intents. It does no work itself and forwards every
 * event to UnlockSDK. It is also the IWXAPIEventHandler it passes to UnlockSDK, so the requests
 * and responses the SDK routes back through it are forwarded as well.
 */
package com.belvilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's entry, which WeChat reaches as <app package>.wxapi.WXEntryActivity (an alias in the
 * manifest): hands WeChat's intents, requests and responses to UnlockSDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this goes in twice, as the activity and as the handler whose onReq and onResp below
        // forward on.
        UnlockSDK.getInstance().WXAPIEventOnCreate(this, savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This covers a WeChat intent that reaches an activity already running. Without it, that
        // intent would bypass UnlockSDK.
        UnlockSDK.getInstance().WXAPIEventOnNewIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        UnlockSDK.getInstance().WXAPIEventOnReq(this, req);
    }

    @Override
    public void onResp(BaseResp resp) {
        UnlockSDK.getInstance().WXAPIEventOnResp(this, resp);
    }
}
