/*
 * Runs the SDK's translation against stubs.GameServer, which serves the translation API info and a
 * translator that prefixes each text with its target language. setUp starts a fresh server, points
 * the SDK's API URLs at it and empties TranslateConfig, so every test begins uninitialised. init()
 * blocks until translateInit answers and returns whether translation is available.
 */
package com.belvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvilio.sdk.config.TranslateConfig;
import com.belvilio.sdk.data.ErrorCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private GameServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server checks signs with the app's client secret, so the SDK's requests pass.
        server = new GameServer(AppStart.CLIENT_SECRET);
        server.pointApiUrls();
        context = RuntimeEnvironment.getApplication();
        // TranslateConfig is static; emptying it stops an earlier test's fetched URL and key from
        // reaching this one.
        TranslateConfig.TRANSLATE_API_URL = "";
        TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY = "";
    }

    @After
    public void tearDown() {
        server.stop();
        X5.waitForDownloadThread();
    }

    private boolean init() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean available = new AtomicBoolean();
        UnlockSDK.getInstance().translateInit(context, isAvailable -> {
            available.set(isAvailable);
            done.countDown();
        });
        // Fails instead of hanging if the callback does not come within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return available.get();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void translatesToTheSystemLanguageWithItsScriptInOrder() throws Exception {
        // With zh-Hans-CN as the default locale the target is zh-Hans, so the stub returns
        // "[zh-Hans] Start" and "[zh-Hans] Quit", in input order.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("zh-Hans-CN"));
        assertTrue(init());
        Recorder<String[]> translated = new Recorder<>();
        UnlockSDK.getInstance().translateTextToSystemLanguage(context, new String[]{"Start", "Quit"}, translated);
        assertArrayEquals(new String[]{"[zh-Hans] Start", "[zh-Hans] Quit"}, translated.await().data);
    }

    @Test
    public void beforeInitTranslationFails() throws Exception {
        Recorder<String[]> translated = new Recorder<>();
        UnlockSDK.getInstance().translateTextToSystemLanguage(context, new String[]{"Start"}, translated);
        assertEquals(ErrorCodes.TRANSLATE_FAILED.getCode(), (int) translated.await().failCode);
    }

    @Test
    public void refusedTranslationFails() throws Exception {
        assertTrue(init());
        // A wrong key makes the stub translator answer 401.
        TranslateConfig.TRANSLATE_SUBSCRIPTION_KEY = "wrong-key";
        Recorder<String[]> translated = new Recorder<>();
        UnlockSDK.getInstance().translateTextToSystemLanguage(context, new String[]{"Start"}, translated);
        assertEquals(ErrorCodes.TRANSLATE_FAILED.getCode(), (int) translated.await().failCode);
    }

    @Test
    public void initReportsUnavailableWhenTheServerRefuses() throws Exception {
        // With no server listening, init answers unavailable and leaves the API URL empty.
        server.stop();
        assertEquals(false, init());
        assertEquals("", TranslateConfig.TRANSLATE_API_URL);
    }
}
