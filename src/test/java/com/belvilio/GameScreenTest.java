/*
 * Robolectric tests of GameActivity and the JavaScript bridge its WebView registers under the name
 * UnlockSDK. openGame() builds the activity and stores the screen and its WebView in fields, and
 * each test then calls bridge or SDK methods. The page's answer is read through lastScript(),
 * because the bridge answers by loading a javascript: URL that names a page function followed by
 * the caller's tag and any values. Dialogs, started intents and logs are read from Robolectric's
 * shadows, and the main looper is idled wherever work must run on the main thread before checking.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.rely.RelyLog;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.h5.GameActivity;
import com.belvilio.sdk.h5.webview.WebViewJavaScriptFunction;
import com.belvilio.sdk.util.log.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private GameActivity game;
    private WebView webView;

    /**
     * The activity is built through setup() with no intent, so the screen loads its default game
     * URL. The bridge is whatever object is registered under UnlockSDK, cast to the SDK's bridge
     * class.
     */
    private WebViewJavaScriptFunction openGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        webView = AppStart.findSystemWebView(game.getWindow().getDecorView());
        return (WebViewJavaScriptFunction) shadowOf(webView).getJavascriptInterface("UnlockSDK");
    }

    private String lastScript() {
        // The main looper is drained before the last loaded URL is read, so any answer queued on
        // the main thread has been loaded by then.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        X5.waitForDownloadThread();
    }

    @Test
    public void gameScreenLoadsItsUrlUnderTheSplashUntilThePageRecoupsIt() {
        WebViewJavaScriptFunction bridge = openGame();
        assertEquals("https://h5game.example/LSgameskip/LSgameskip12.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("ExternalInterface"));
        // The first child of the decor view is the screen's content. It stays GONE at start and
        // becomes VISIBLE only once splashRecoUp has been called and the looper has run.
        View content = ((ViewGroup) game.getWindow().getDecorView()).getChildAt(0);
        assertEquals(View.GONE, content.getVisibility());
        bridge.splashRecoUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void bridgeSplashCallsAnswerThePage() {
        WebViewJavaScriptFunction bridge = openGame();
        // splashRecoUp takes no tag, yet its answer names 'splash', the tag of the popup shown
        // before it.
        bridge.splashRecoUp();
        bridge.splashPopUp("splash", 0L);
        assertEquals("javascript:UnlockInterfaceSplashListenerOnPopUp('splash')", lastScript());
        bridge.splashRecoUp();
        assertEquals("javascript:UnlockInterfaceSplashListenerOnRecoUp('splash')", lastScript());
        // The listener is adapted: an error reaches the page as onFail with its code and message.
        UnlockSDK.getInstance().splashPopUp(null, 0L, bridge.getUnlockSplashListener("nosplash"));
        // The failure script puts the tag first, then the code unquoted, then the message in
        // single quotes.
        assertEquals("javascript:UnlockInterfaceSplashListenerOnFail('nosplash'," + ErrorCodes.ACTIVITY_NULL.getCode()
                + ",'" + ErrorCodes.ACTIVITY_NULL.getMessage() + "')", lastScript());
    }

    @Test
    public void aTimedSplashOfAScreenThatFinishedFirstIsDropped() {
        WebViewJavaScriptFunction bridge = openGame();
        bridge.splashRecoUp();
        // The popup is answered at once despite the 1000 ms delay. After finish() and two seconds
        // of looper time, past that delay, a recoup produces no new script, so the popup answer is
        // still the last one.
        bridge.splashPopUp("timed", 1000L);
        assertEquals("javascript:UnlockInterfaceSplashListenerOnPopUp('timed')", lastScript());
        game.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        bridge.splashRecoUp();
        assertEquals("javascript:UnlockInterfaceSplashListenerOnPopUp('timed')", lastScript());
    }

    @Test
    public void onlyTheGamesOwnPagesLoadInTheGameScreenAndOthersOpenOutside() {
        openGame();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page under the game's own path loads in the same WebView and starts no activity.
        client.shouldOverrideUrlLoading(webView, "https://h5game.example/LSgameskip/level2.html");
        assertEquals("https://h5game.example/LSgameskip/level2.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(game).getNextStartedActivity());
        // A host that only begins with the game host's name counts as outside. The WebView keeps
        // its last URL, and a view intent carries the link instead.
        client.shouldOverrideUrlLoading(webView, "https://h5game.example.other.example/pay.html");
        assertEquals("https://h5game.example/LSgameskip/level2.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://h5game.example.other.example/pay.html", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionsGrantedInTheSettingsScreenAnswerThePageOnReturn() {
        WebViewJavaScriptFunction bridge = openGame();
        // The flow runs twice: the first round leaves the permission denied, and the second grants
        // it while the settings screen is open. The request is made afresh each round.
        for (boolean grant : new boolean[]{false, true}) {
            bridge.requestPermissions("perm", 46, AppStartTest.PERMISSIONS, "why", true);
            shadowOf(Looper.getMainLooper()).idle();
            // Denying the system request brings up a dialog. Its positive button starts the
            // settings screen for a result, which is captured below.
            AppStartTest.answerPermissions(game, PackageManager.PERMISSION_DENIED);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
            if (grant) {
                // The permission is granted on the application shadow before the result comes
                // back, so the check made on return sees it.
                shadowOf(game.getApplication()).grantPermissions(AppStartTest.PERMISSIONS);
            }
            // The result carries RESULT_OK in both rounds. Only the permission state decides
            // between the success script naming READ_PHONE_STATE and the PERMISSION_DENIED
            // failure.
            shadowOf(game).receiveResult(settings, Activity.RESULT_OK, null);
            assertEquals(grant ? "javascript:UnlockInterfaceCallbackOnSuccess('perm','android.permission.READ_PHONE_STATE')"
                    : "javascript:UnlockInterfaceCallbackOnFail('perm'," + ErrorCodes.PERMISSION_DENIED.getCode() + ",'"
                    + ErrorCodes.PERMISSION_DENIED.getMessage() + "')", lastScript());
        }
    }

    @Test
    public void backOpensExitDialogAndExitFinishes() {
        openGame();
        // Back shows the exit dialog rather than finishing at once. Finishing follows only the
        // positive button, once the main looper has run.
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitDialogAnswersReturnAndCancelToThePage() {
        WebViewJavaScriptFunction bridge = openGame();
        // The negative button answers ReturnGame with true, and cancelling the dialog answers
        // Cancel. Neither one finishes the screen.
        bridge.exitGameDialogPopUp("exit");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("javascript:UnlockInterfaceExitGameCallbackOnReturnGame('exit',true)", lastScript());
        bridge.exitGameDialogPopUp("exit");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestDialog().cancel();
        assertEquals("javascript:UnlockInterfaceExitGameCallbackOnCancel('exit')", lastScript());
        assertFalse(game.isFinishing());
    }

    @Test
    public void deprecatedSplashDialogShowsTheBitmapAndATapDismissesIt() {
        WebViewJavaScriptFunction bridge = openGame();
        // The deprecated splash is a plain Dialog. A click on the first child of its content frame
        // dismisses it.
        bridge.splash(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View image = dialog.findViewById(android.R.id.content);
        ((ViewGroup) image).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openPagesStartViewIntentsAndAnswerWhetherTaken() {
        WebViewJavaScriptFunction bridge = openGame();
        // The page link goes out as a view intent whose data is the given URL.
        bridge.openLinks("https://h5game.example/news");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5game.example/news", shadowOf(game).getNextStartedActivity().getDataString());
        // The return value tells whether an intent was started: false with nothing started for an
        // empty URL, and true for the more-games page.
        assertFalse("an empty URL opens nothing", UnlockSDK.getInstance().openFacebookPage(game, ""));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(UnlockSDK.getInstance().openMoreGame(game));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // Without a store app the web store page opens instead.
        shadowOf(game.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that nothing resolves throw. Only this
        // web intent gets a ResolveInfo, so the store-app attempt fails, the web page opens
        // instead, and the method still returns true.
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + game.getPackageName()));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        assertTrue(UnlockSDK.getInstance().openGooglePlayStore(game));
        assertEquals(web.getData(), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void stateMessagesDebugSwitchAndOutLog() {
        // A known code maps to its ErrorCodes message, and an unknown one such as -12345 gives an
        // empty string.
        assertEquals(ErrorCodes.TRANSLATE_FAILED.getMessage(), UnlockSDK.getInstance().getStateMsgByCode(ErrorCodes.TRANSLATE_FAILED.getCode()));
        assertEquals("", UnlockSDK.getInstance().getStateMsgByCode(-12345));

        UnlockSDK.getInstance().setDebug(false);
        // With debug off, info writes nothing under the prefixed tag Black_Rely_GameScreenTest.
        // Error with true as its third argument is still written under RelyLog.OUT_LOG_TAG.
        Logger.info("GameScreenTest", "quiet");
        Logger.error("GameScreenTest", "always out", true);
        assertTrue(ShadowLog.getLogsForTag("Black_Rely_GameScreenTest").isEmpty());
        assertEquals("always out", ShadowLog.getLogsForTag(RelyLog.OUT_LOG_TAG).get(0).msg);
        UnlockSDK.getInstance().setDebug(true);
        Logger.debug("GameScreenTest", "loud");
        // With debug on, Logger.debug writes under the prefixed tag at Log.DEBUG level.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Black_Rely_GameScreenTest").get(0).type);
        // Debug is switched back off so the setting does not carry into later code that uses the
        // same instance.
        UnlockSDK.getInstance().setDebug(false);
    }
}
