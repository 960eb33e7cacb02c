/*
 * Application subclass that readies the SDK when the process starts: first the game config, then
 * the hotfix helper, then UnlockSDK itself.
 */
package com.belvilio;

import android.app.Application;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.hotfix.HotFixHelper;

/**
 * The SDK's application: reads the config, runs the hotfix check and starts the SDK.
 */
public class UnlockApplication extends Application {
    /**
     * false: the production URLs (APIUrl reads it once, when it loads).
     */
    public static boolean isTestUrl = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The config loads before the hotfix init and the SDK start, so both later calls run with
        // it in place.
        GameConfig.initData(this);
        HotFixHelper.getInstance().init(this);
        UnlockSDK.getInstance().applicationOnCreate(this);
    }
}
