/*
 * Runs the SDK features whose outside services are stubs here or are absent under Robolectric.
 * These are payment and product prices through stubs.Billing, ads through stubs.AdNetwork, the
 * empty-content checks of the social shares, WeChat through its open SDK with a faked installed
 * WeChat, and screen recording. Stub state is static and shared by every test in the process, so
 * any test that changes Billing resets it in finally, and the ad test leaves AdNetwork unloaded.
 * Posted work runs only when a test idles the main looper.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvilio.sdk.data.ErrorCodes;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import stubs.Billing;

@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own created, started and
     * resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static final UnlockConstant.FBShareSceneType POSTS = UnlockConstant.FBShareSceneType.FACEBOOK_POSTS;

    @After
    public void tearDown() {
        X5.waitForDownloadThread();
    }

    @Test
    public void payAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        Recorder<String> unpaid = new Recorder<>();
        UnlockSDK.getInstance().pay(activity, 0.99, Currency.getInstance("USD"), "gem_100", "100 gems", "gems", "T-1", "", 1,
                "r1", "Hero", "s1", "S1", "{}", "3", "10", false, unpaid);
        // The stub answers unpaid by default, so the SDK fails with PAY_UNPAID.
        assertEquals(ErrorCodes.PAY_UNPAID.getCode(), (int) unpaid.await().failCode);

        Billing.setPaidForTest(true);
        try {
            Recorder<String> paid = new Recorder<>();
            UnlockSDK.getInstance().pay(activity, 0.99, Currency.getInstance("USD"), "gem_100", "100 gems", "gems", "T-2", "", 1,
                    "r1", "Hero", "s1", "S1", "{}", "3", "10", false, paid);
            // For these arguments the stub's order id is order_gem_100_T-2, so the trade number
            // shows up in the answer.
            assertTrue(paid.await().data.contains("T-2"));
        } finally {
            // The flag is static; resetting it keeps later pay calls unpaid.
            Billing.setPaidForTest(false);
        }
    }

    @Test
    public void productsAnswerNotFoundWhenTheStoreKnowsNone() throws Exception {
        Recorder<HashMap<String, String>> none = new Recorder<>();
        UnlockSDK.getInstance().getGoogleProducts(activity, new ArrayList<>(Collections.singletonList("gem_100")), none);
        // The stub's catalog starts empty, so queryPrices finds no price for gem_100.
        assertEquals(ErrorCodes.PRODUCTS_NOT_FOUND.getCode(), (int) none.await().failCode);

        Billing.catalogForTest().put("gem_100", "$0.99");
        try {
            Recorder<HashMap<String, String>> known = new Recorder<>();
            UnlockSDK.getInstance().getGoogleProducts(activity, new ArrayList<>(Collections.singletonList("gem_100")), known);
            // Once the catalog has a price, the answer carries no failure code.
            assertNull(known.await().failCode);
        } finally {
            // The catalog is a static map shared with later tests, so it is emptied even when the
            // assertion fails.
            Billing.catalogForTest().clear();
        }
    }

    @Test
    public void adLoadsThenShowsOnceAndFinishes() {
        List<String> heard = new ArrayList<>();
        UnlockInterface.AdsListener listener = new UnlockInterface.AdsListener() {
            public void onAdsStart() { heard.add("start"); }
            public void onAdsReady(boolean isReady) { heard.add("ready " + isReady); }
            public void onAdsFinish(boolean isCompleted) { heard.add("finish " + isCompleted); }
            public void onAdsError() { heard.add("error"); }
        };
        UnlockSDK.getInstance().advertReady(activity, listener);
        // The stub finishes loading only on the main looper, so "ready true" is heard only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("ready true"));
        // The ad is loaded now, so a second ready check answers true at once.
        assertTrue(UnlockSDK.getInstance().advertReady(activity, listener));
        heard.clear();
        assertTrue(UnlockSDK.getInstance().advertShow(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // The show is heard as "start", and then "finish true" once the posted finish callback
        // runs.
        assertEquals(Arrays.asList("start", "finish true"), heard);
        // The stub cleared its loaded flag on the first show, so a second show fails at once and
        // the listener hears "error" without any idling; this also leaves AdNetwork unloaded for
        // later tests.
        assertFalse(UnlockSDK.getInstance().advertShow(activity));
        assertEquals("error", heard.get(2));
    }

    @Test
    public void socialSharesAnswerWhatWasSharedOrFailWithNothing() throws Exception {
        Recorder<String> link = new Recorder<>();
        UnlockSDK.getInstance().fbShareLink(activity, POSTS, "https://h5game.example/", "#play", link);
        // A non-empty link answers without a failure code.
        assertNull(link.await().failCode);

        Recorder<String> noLink = new Recorder<>();
        UnlockSDK.getInstance().fbShareLink(activity, POSTS, "", "#play", noLink);
        Recorder<String> noImages = new Recorder<>();
        UnlockSDK.getInstance().fbSharePhoto(activity, POSTS, Collections.<File>emptyList(), "#x", noImages);
        Recorder<String> noText = new Recorder<>();
        UnlockSDK.getInstance().twComposeTweets(activity, "", null, null, false, noText);
        // An empty link, an empty image list and empty tweet text all fail the same way, with
        // SHARE_CONTENT_EMPTY.
        for (Recorder<String> nothing : Arrays.asList(noLink, noImages, noText)) {
            assertEquals(ErrorCodes.SHARE_CONTENT_EMPTY.getCode(), (int) nothing.await().failCode);
        }
    }

    @Test
    public void weChatAnswersNotInstalledHere() throws Exception {
        Recorder<String> text = new Recorder<>();
        UnlockSDK.getInstance().wxShareText(activity, UnlockConstant.WXShareSceneType.WX_SESSION, "hello", text);
        // Robolectric's package manager lists no WeChat in this test, so the share fails before
        // anything is sent.
        assertEquals(ErrorCodes.WECHAT_NOT_INSTALLED.getCode(), (int) text.await().failCode);
    }

    @Test
    public void weChatResponseReachesTheKeptCallbackThroughTheEntryActivity() throws Exception {
        // WeChat as Android would list it: its package with its signing certificate.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // Read through reflection, so the faked package carries exactly the signature that the
        // open SDK checks for.
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        Recorder<String> webpage = new Recorder<>();
        UnlockSDK.getInstance().wxShareWebpage(activity, UnlockConstant.WXShareSceneType.WX_TIMELINE, "https://h5game.example/", "Play", "Come", "", null, webpage);
        // The callback is still waiting, because a share answers only when WeChat's response comes
        // back.
        assertEquals(1, webpage.done.getCount());
        // Rebuilds the request from the extras of the intent the SDK started towards WeChat.
        SendMessageToWX.Req sent = new SendMessageToWX.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response must carry the request's transaction; the SDK uses it to find the callback
        // it kept.
        resp.transaction = sent.transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Starting the entry activity with WeChat's intent delivers the response to the SDK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup().get();
        // The answer's data is the transaction of the shared request.
        assertEquals(sent.transaction, webpage.await().data);
        // The entry activity finishes itself after handling the response.
        assertTrue(entry.isFinishing());
    }

    /**
     * The intent WeChat starts the app's entry with: the SDK's own channel signs it, and WeChat
     * adds its token.
     */
    private Intent fromWeChat(Bundle bundle) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://";
        args.bundle = bundle;
        // send starts an activity in this app; the next line takes that intent off the queue
        // instead of letting it run.
        MMessageActV2.send(activity, args);
        return shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void weChatRequestOrAForeignIntentClosesTheEntry() {
        LaunchFromWX.Req launch = new LaunchFromWX.Req();
        launch.messageAction = "open";
        Bundle bundle = new Bundle();
        launch.toBundle(bundle);
        // A request from WeChat, rather than a response, also closes the entry.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup().get().isFinishing());
        // An intent with no WeChat extras closes it as well.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void recordingTogglesStartAndStopAfterInitAndLeavesWhatTheWindowShowed() throws Exception {
        List<String> heard = new ArrayList<>();
        UnlockInterface.RecordListener listener = new UnlockInterface.RecordListener() {
            public void onRecordStart() { heard.add("start"); }
            public void onRecordPause() { heard.add("pause"); }
            public void onRecordStop(String filePath) { heard.add(filePath); }
            public void onRecordError() { heard.add("error"); }
        };
        // Init fails without an activity, and a later execute only reports "error".
        assertFalse(UnlockSDK.getInstance().recordScreenInit(null, listener));
        UnlockSDK.getInstance().recordScreenExecute(activity);
        assertEquals(Collections.singletonList("error"), heard);

        heard.clear();
        View red = new View(activity);
        red.setBackgroundColor(Color.RED);
        activity.setContentView(red);
        // Idling lays out the red view, so the window has a size before recording starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnlockSDK.getInstance().recordScreenInit(activity, listener));
        // Execute toggles: the first call starts recording, and the second stops it and reports
        // the file path.
        UnlockSDK.getInstance().recordScreenExecute(activity);
        UnlockSDK.getInstance().recordScreenExecute(activity);
        assertEquals("start", heard.get(0));
        // The stopped recording is a still image that BitmapFactory can decode.
        Bitmap recorded = BitmapFactory.decodeFile(heard.get(1));
        View window = activity.getWindow().getDecorView();
        // Only the width is compared, and the centre pixel must be the red view's colour.
        assertEquals(window.getWidth(), recorded.getWidth());
        assertEquals(Color.RED, recorded.getPixel(window.getWidth() / 2, window.getHeight() / 2));
    }
}
