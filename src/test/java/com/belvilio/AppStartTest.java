package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvilio.rely.GameConfig;
import com.belvilio.sdk.h5.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartReadsMetaDataOverAsset() {
        RuntimeEnvironment.getApplication();
        assertEquals("10086", GameConfig.UNLOCK_GAME_ID);
        assertEquals("wx0000000000000000", GameConfig.UNLOCK_WECHAT_APPID);
    }

    @Test
    public void splashReachesGameActivityOncePermissionsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, UnlockSplashActivity.class);
        UnlockSplashActivity splash = Robolectric.buildActivity(UnlockSplashActivity.class, launch).setup().get();
        assertNotNull(splash.splashLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }
}
