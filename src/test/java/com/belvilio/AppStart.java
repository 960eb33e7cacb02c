/*
 * Walks the app's launch path in Robolectric. It starts a local GameServer, points the API URLs at
 * it and launches the splash activity with extras taken from system properties. It then follows
 * each activity that gets started, up to five screens, printing every visible text, image, splash
 * bitmap and web view. Permission requests are answered as granted through
 * AppStartTest.answerPermissions, and the main looper is advanced in fixed steps so that delayed
 * starts happen. It asserts nothing; the printed output is what a reader checks.
 */
package com.belvilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubs.GameServer;

/**
 * The start: taps the launcher icon in Robolectric, with the game-server stand-in on 127.0.0.1,
 * and prints each screen it reaches. Run it as the README says; -Dextras=UnlockGameSDK=true and
 * -Dtype=all add to the launch intent.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStart {
    /**
     * AppStartTest compares this value with GameConfig's configured client secret, so the two must
     * change together.
     */
    static final String CLIENT_SECRET = "a1f21ceeaab95adb242958711c60b9f0";

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(CLIENT_SECRET);
        server.pointApiUrls();
        System.out.println("game-server stand-in at " + server.url());
        // Later, only the class name of this component is used, through Class.forName in the loop
        // below.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garsanix.gly.guanren.huangdi.xunfeiji.game", UnlockSplashActivity.class.getName());
        // Each comma-separated key=value becomes an extra, with "true" or "false" as booleans and
        // anything else as a string; for example, "A=true,B=x" gives boolean A and string B. Items
        // without "=", such as the empty default, are skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] keyValue = extra.split("=", 2);
            if (keyValue.length == 2) {
                if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
                    launch.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
                } else {
                    launch.putExtra(keyValue[0], keyValue[1]);
                }
            }
        }
        // If the type property is missing, this sets a null type, leaving the intent without one.
        launch.setType(System.getProperty("type"));
        Deque<Intent> screens = new ArrayDeque<>();
        screens.add(launch);
        // Processes started activities in the order they were found, capped at five builds so that
        // a start loop still ends.
        for (int count = 0; !screens.isEmpty() && count < 5; count++) {
            Intent intent = screens.poll();
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs the tasks posted for the first second so the screen is printed after its early
            // work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(activity);
            // Only the most recent request is seen; it is answered as granted before the longer
            // five-second idle, so screens waiting on the permission can go on.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                System.out.println("  asks for permissions " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions) + ": granted");
                AppStartTest.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Drains every start recorded for this activity; implicit intents have no component to
            // build as a class, so they are skipped.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null) {
                    System.out.println("  starts " + next.getComponent().getClassName());
                    screens.add(next);
                }
            }
            if (activity.isFinishing()) {
                System.out.println("  finishes");
            }
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("SCREEN " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Once an ancestor is hidden, every descendant is marked; the contains check keeps the
        // marker from repeating.
        if (view.getVisibility() != View.VISIBLE && !indent.contains("(hidden)")) {
            indent = indent + "(hidden) ";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Term checkbox drawables print as [x] or [ ]; any other drawable prints as [image].
            int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + (resId == R.drawable.unlock_term_clicked ? "[x]" : resId == R.drawable.unlock_term_unclicked ? "[ ]" : "[image]"));
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            System.out.println(indent + "X5 WebView loading " + shadowOf(findSystemWebView(view)).getLastLoadedUrl()
                    + " with interfaces " + shadowOf(findSystemWebView(view)).getJavascriptInterface("UnlockSDK").getClass().getSuperclass().getSimpleName()
                    + " as UnlockSDK and ExternalInterface");
            return;
        } else if (view.getBackground() instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getBackground()).getBitmap();
            System.out.println(indent + "splash bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Depth-first search returning the first android.webkit.WebView found, or null if there is
     * none.
     */
    static android.webkit.WebView findSystemWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findSystemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
