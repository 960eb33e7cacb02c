package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.belvilio.sdk.data.ErrorCodes;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static final UnlockConstant.FBShareSceneType POSTS = UnlockConstant.FBShareSceneType.FACEBOOK_POSTS;

    @Test
    public void payAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        Recorder<String> unpaid = new Recorder<>();
        UnlockSDK.getInstance().pay(activity, 0.99, Currency.getInstance("USD"), "gem_100", "100 gems", "gems", "T-1", "", 1,
                "r1", "Hero", "s1", "S1", "{}", "3", "10", false, unpaid);
        assertEquals(ErrorCodes.PAY_UNPAID.getCode(), (int) unpaid.await().failCode);

        Billing.setPaidForTest(true);
        try {
            Recorder<String> paid = new Recorder<>();
            UnlockSDK.getInstance().pay(activity, 0.99, Currency.getInstance("USD"), "gem_100", "100 gems", "gems", "T-2", "", 1,
                    "r1", "Hero", "s1", "S1", "{}", "3", "10", false, paid);
            assertTrue(paid.await().data.contains("T-2"));
        } finally {
            Billing.setPaidForTest(false);
        }
    }

    @Test
    public void productsAnswerOnlyTheKnownSkus() throws Exception {
        Recorder<HashMap<String, String>> none = new Recorder<>();
        UnlockSDK.getInstance().getGoogleProducts(activity, new ArrayList<>(Collections.singletonList("gem_100")), none);
        assertEquals(ErrorCodes.PRODUCTS_NOT_FOUND.getCode(), (int) none.await().failCode);

        Billing.catalogForTest().put("gem_100", "$0.99");
        try {
            Recorder<HashMap<String, String>> known = new Recorder<>();
            UnlockSDK.getInstance().getGoogleProducts(activity, new ArrayList<>(Arrays.asList("gem_100", "gem_999")), known);
            assertEquals(Collections.singletonMap("gem_100", "$0.99"), known.await().data);
        } finally {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("ready true"));
        assertTrue(UnlockSDK.getInstance().advertReady(activity, listener));
        heard.clear();
        assertTrue(UnlockSDK.getInstance().advertShow(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "finish true"), heard);
        assertFalse(UnlockSDK.getInstance().advertShow(activity));
        assertEquals("error", heard.get(2));
    }

    @Test
    public void socialSharesAnswerAnIdFromWhatWasSharedOrFailWithNothing() throws Exception {
        Recorder<String> link = new Recorder<>();
        UnlockSDK.getInstance().fbShareLink(activity, POSTS, "https://h5game.example/", "#play", link);
        Recorder<String> sameLink = new Recorder<>();
        UnlockSDK.getInstance().fbShareLink(activity, "https://h5game.example/", "quote", "title", "", sameLink);
        assertEquals(link.await().data, sameLink.await().data);

        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        Recorder<String> redPhoto = new Recorder<>();
        UnlockSDK.getInstance().fbSharePhoto(activity, red, "#red", redPhoto);
        Recorder<String> bluePhoto = new Recorder<>();
        UnlockSDK.getInstance().fbSharePhoto(activity, POSTS, "#blue", Collections.singletonList(blue), bluePhoto);
        assertNotEquals(redPhoto.await().data, bluePhoto.await().data);

        Recorder<String> media = new Recorder<>();
        UnlockSDK.getInstance().fbShareMedia(activity, POSTS, Collections.singletonList(red), Collections.<File>emptyList(), "#m", media);
        Recorder<String> video = new Recorder<>();
        UnlockSDK.getInstance().fbShareVideo(activity, POSTS, "t", "d", red, activity.getCacheDir(), "#v", video);
        Recorder<String> tweet = new Recorder<>();
        UnlockSDK.getInstance().twComposeTweets(activity, "gg", null, new String[]{"#gg"}, false, tweet);
        assertTrue(tweet.await().data.startsWith("twitter_"));
        assertTrue(media.await().data.startsWith("facebook_") && video.await().data.startsWith("facebook_"));

        Recorder<String> noLink = new Recorder<>();
        UnlockSDK.getInstance().fbShareLink(activity, POSTS, "", "#play", noLink);
        Recorder<String> noImages = new Recorder<>();
        UnlockSDK.getInstance().fbSharePhoto(activity, POSTS, Collections.<File>emptyList(), "#x", noImages);
        Recorder<String> noText = new Recorder<>();
        UnlockSDK.getInstance().twComposeTweets(activity, "", null, null, false, noText);
        for (Recorder<String> nothing : Arrays.asList(noLink, noImages, noText)) {
            assertEquals(ErrorCodes.SHARE_CONTENT_EMPTY.getCode(), (int) nothing.await().failCode);
        }

        Recorder<Bundle> page = new Recorder<>();
        UnlockSDK.getInstance().fbLikePage(activity, "unlockgame", page);
        assertEquals("unlockgame", page.await().data.getString("page_id"));
        Recorder<Bundle> invite = new Recorder<>();
        UnlockSDK.getInstance().fbAppInvite(activity, "https://h5game.example/invite", "", "CODE", "text", invite);
        assertEquals("https://h5game.example/invite", invite.await().data.getString("link"));
    }

    @Test
    public void weChatAnswersNotInstalledHere() throws Exception {
        Recorder<String> text = new Recorder<>();
        UnlockSDK.getInstance().wxShareText(activity, UnlockConstant.WXShareSceneType.WX_SESSION, "hello", text);
        assertEquals(ErrorCodes.WECHAT_NOT_INSTALLED.getCode(), (int) text.await().failCode);
    }

    @Test
    public void weChatResponseReachesTheKeptCallbackThroughTheEntryActivity() throws Exception {
        // WeChat as Android would list it: its package with its signing certificate.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        Recorder<String> webpage = new Recorder<>();
        UnlockSDK.getInstance().wxShareWebpage(activity, UnlockConstant.WXShareSceneType.WX_TIMELINE, "https://h5game.example/", "Play", "Come", "", null, webpage);
        assertEquals(1, webpage.done.getCount());
        SendMessageToWX.Req sent = new SendMessageToWX.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = sent.transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertEquals(sent.transaction, webpage.await().data);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void recordingTogglesStartAndStopAfterInit() throws Exception {
        List<String> heard = new ArrayList<>();
        UnlockInterface.RecordListener listener = new UnlockInterface.RecordListener() {
            public void onRecordStart() { heard.add("start"); }
            public void onRecordPause() { heard.add("pause"); }
            public void onRecordStop(String filePath) { heard.add(filePath); }
            public void onRecordError() { heard.add("error"); }
        };
        assertFalse(UnlockSDK.getInstance().recordScreenInit(null, listener));
        UnlockSDK.getInstance().recordScreenExecute(activity);
        assertEquals(Collections.singletonList("error"), heard);

        heard.clear();
        assertTrue(UnlockSDK.getInstance().recordScreenInit(activity, listener));
        UnlockSDK.getInstance().recordScreenExecute(activity);
        UnlockSDK.getInstance().recordScreenExecute(activity);
        assertEquals("start", heard.get(0));
        assertEquals(activity.getCacheDir(), new File(heard.get(1)).getParentFile());
    }
}
