/*
 * Prepares the process for the H5 game. After UnlockApplication's own setup, it starts
 * initialising the QbSdk WebView environment, which reports progress through two logging
 * callbacks. It then sets GameConfig.GAME_TYPE to H5_GAME for code that reads GameConfig.
 */
package com.belvilio.sdk.h5;

import com.tencent.smtt.sdk.QbSdk;
import com.belvilio.UnlockApplication;
import com.belvilio.rely.GameConfig;
import com.belvilio.sdk.h5.util.H5Log;

public class GameApplication extends UnlockApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isFinished) {
                H5Log.showLogI("QbSdk - onViewInitFinished = " + isFinished, true);
            }

            @Override
            public void onCoreInitFinished() {
                H5Log.showLogW("QbSdk - onCoreInitFinished !!!", true);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        QbSdk.setDownloadWithoutWifi(false);
        // The logged time covers only the two QbSdk calls above; the callbacks report completion
        // separately.
        H5Log.showLogI("QbSdk -> loadTime: " + (System.currentTimeMillis() - startTime));

        GameConfig.GAME_TYPE = GameConfig.GameType.H5_GAME;
    }
}
