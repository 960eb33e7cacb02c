/*
 * Robolectric tests for the launch path. They cover the configuration read at startup, the splash
 * moving on to GameActivity once the phone-state permission is held, the denial flow with its
 * rationale dialog and settings round trip, and the callback answers of requestPermissions.
 * Permission prompts are answered through answerPermissions, and the main looper is advanced
 * explicitly so that delayed work runs. tearDown waits for X5's download thread so it does not
 * carry into the next test.
 */
package com.belvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvilio.rely.GameConfig;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.h5.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The only permission requested; the denial test checks that the splash asks for exactly this
     * list.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    /**
     * Builds the splash with a launcher intent, checks that its background is set, and runs one
     * second of posted work before returning it.
     */
    private UnlockSplashActivity launchSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), UnlockSplashActivity.class);
        UnlockSplashActivity splash = Robolectric.buildActivity(UnlockSplashActivity.class, launch).setup().get();
        assertNotNull("the splash shows its bitmap", splash.splashLayout.getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static Intent nextStarted(Activity activity, String action) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            // With a null action, this returns the first start that has an explicit component;
            // otherwise it returns the first start with that action. Starts passed over are
            // consumed and lost.
            if (action == null ? next.getComponent() != null : action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Answers the activity's pending permission request the way Android's permission screen does.
     */
    static void answerPermissions(Activity activity, int result) {
        // Throws NullPointerException if no permission request was started.
        Intent request = nextStarted(activity, PackageManager.ACTION_REQUEST_PERMISSIONS);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        // Granting on the application too makes later permission checks agree with the result that
        // is delivered.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // Delivered as the activity result of the request intent, carrying the names and results
        // extras that the activity routes to its permission callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs pending main-looper work so that any dialog or start triggered by the answer exists
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        X5.waitForDownloadThread();
    }

    @Test
    public void appStartReadsMetaDataOverAsset() {
        // Getting the application makes Robolectric create it, which runs the configuration
        // reading at startup.
        RuntimeEnvironment.getApplication();
        // UNLOCK_GAME_ID is in both: the meta-data wins; the WeChat app id is only in the asset.
        assertEquals("10086", GameConfig.UNLOCK_GAME_ID);
        assertEquals(AppStart.CLIENT_SECRET, GameConfig.UNLOCK_GAME_CLIENT_SECRET);
        assertEquals("wx0000000000000000", GameConfig.UNLOCK_WECHAT_APPID);
    }

    @Test
    public void splashReachesGameActivityOncePermissionsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the splash has no need to ask.
        shadowOf(app).grantPermissions(PERMISSIONS);
        UnlockSplashActivity splash = launchSplash();
        // Three more seconds of looper time let the delayed start fire, after which the splash
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GameActivity.class.getName(), nextStarted(splash, null).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsRationaleOpensSettingsAndTouchAsksAgain() {
        UnlockSplashActivity splash = launchSplash();
        assertEquals(UnlockSplashActivity.RC_UNLOCK_SPLASH_PERM, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertArrayEquals("only what a phone at target 34 grants", PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The first denial shows a rationale dialog whose message is GameConfig's rationale text.
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(GameConfig.getUnlockGameRequestNecessaryPermissionsRationale(splash),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A touch on the splash asks again; denying once more gives a new dialog instance.
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertTrue("a touch asks again", ShadowAlertDialog.getLatestDialog() != dialog);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // The positive button opens the app's settings page for a result; granting there and
        // returning the result lets the splash continue to GameActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GameActivity.class.getName(), nextStarted(splash, null).getComponent().getClassName());
    }

    @Test
    public void requestPermissionsAnswersGrantedCancelledAndDenied() throws Exception {
        UnlockSplashActivity splash = launchSplash();
        // The splash's own prompt is answered first, because answerPermissions takes the earliest
        // pending request.
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        Recorder<String> cancelled = new Recorder<>();
        // With the rationale "why", a denial shows a dialog, and its negative button answers
        // onCancel.
        UnlockSDK.getInstance().requestPermissions(splash, 42, PERMISSIONS, "why", true, cancelled);
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(cancelled.await().cancelled);

        Recorder<String> denied = new Recorder<>();
        // An empty rationale skips the dialog, so a denial answers PERMISSION_DENIED directly.
        UnlockSDK.getInstance().requestPermissions(splash, 43, PERMISSIONS, "", true, denied);
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(ErrorCodes.PERMISSION_DENIED.getCode(), (int) denied.await().failCode);

        Recorder<String> asked = new Recorder<>();
        UnlockSDK.getInstance().requestPermissions(splash, 44, PERMISSIONS, "why", true, asked);
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        // A grant answers with the permission names joined by commas.
        assertEquals(String.join(",", PERMISSIONS), asked.await().data);

        Recorder<String> granted = new Recorder<>();
        // The permission is already held after the previous grant, so the recorder is finished
        // with no prompt answered.
        UnlockSDK.getInstance().requestPermissions(splash, 45, PERMISSIONS, "why", true, granted);
        assertEquals("granted at once", 0, granted.done.getCount());
    }
}
