/*
 * Robolectric tests of the check screen (MediationTestActivity), which the tests open with the
 * check_access_info action and a type such as manifest, all, permission or res, either directly or
 * through an activity whose start launches it. Each test then flattens the screen's view tree into
 * text lines and asserts which rows are checked. lines() produces those lines in layout order, and
 * row() reads the mark just before a row's name. setUp resets the screen's static once-per-process
 * flag before every test, so every test can open the screen again.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.rely.util.ResReflex;
import com.belvilio.sandbox.MediationTestActivity;
import com.belvilio.sandbox.ResLoader;
import com.belvilio.sdk.h5.GameActivity;
import com.garsanix.gly.guanren.huangdi.xunfeiji.game.Manifest;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckScreenTest {

    /**
     * The screen as lines: "[x]" or "[ ]" for a row's icon, else the text shown.
     */
    private static List<String> lines(View view, List<String> into) {
        // The walk is depth-first in child order, so a row's icon mark comes right before its name
        // whenever the layout puts the icon first, and row() depends on that order. Views that are
        // neither text, image nor group add nothing. The list passed in is returned filled, so
        // callers hand in a fresh ArrayList.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView) {
            // The resource id comes from Robolectric's drawable shadow. Any image not made from
            // one of the two term drawables is marked "?", so a wrong icon fails the comparison
            // instead of passing as unchecked.
            int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            into.add(resId == R.drawable.unlock_term_clicked ? "[x]" : resId == R.drawable.unlock_term_unclicked ? "[ ]" : "?");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * The screen opens once a process; each test is a fresh start.
     */
    @Before
    public void setUp() throws Exception {
        // The field is static, so the reflective set takes null as its target. It must be set
        // before any activity in the test is built.
        Field startEnabled = MediationTestActivity.class.getDeclaredField("startEnabled");
        startEnabled.setAccessible(true);
        startEnabled.set(null, true);
    }

    /**
     * The icons of the screen that an activity started through UnlockSDK.onStart.
     */
    private static List<String> openFrom(Activity activity) {
        // Started intents come out of a queue in order. Intents without a component are skipped
        // until the first explicit one. One explicit intent must have been started, because an
        // empty queue yields null and the next getComponent() call then throws.
        Intent check = shadowOf(activity).getNextStartedActivity();
        while (check.getComponent() == null) {
            check = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MediationTestActivity.class.getName(), check.getComponent().getClassName());
        // setup() drives the screen through create, start and resume with the captured intent, so
        // it sees the action, type and extras that the starting activity put there.
        MediationTestActivity screen = Robolectric.buildActivity(MediationTestActivity.class, check).setup().get();
        return lines(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> open(String type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediationTestActivity.class)
                .setAction("check_access_info").setType(type).putExtra("UnlockGameSDK", true);
        // Extras come as name/value pairs: open("manifest", "UNLOCK_GAME_ID", "10086") adds one
        // string extra. An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        MediationTestActivity screen = Robolectric.buildActivity(MediationTestActivity.class, intent).setup().get();
        return lines(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * The icon of the row named name.
     */
    private static String row(List<String> lines, String name) {
        // Only the first occurrence of the name counts. A missing name gives indexOf -1 and
        // get(-2), which throws IndexOutOfBoundsException.
        return lines.get(lines.indexOf(name) - 1);
    }

    @After
    public void tearDown() {
        X5.waitForDownloadThread();
    }

    @Test
    public void launchWithTheExtraOpensTheCheckScreenOnce() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), UnlockSplashActivity.class)
                .setType("activity").putExtra("UnlockGameSDK", true);
        UnlockSplashActivity splash = Robolectric.buildActivity(UnlockSplashActivity.class, launch).setup().get();
        // The splash starts the check screen during setup because the launch intent carries the
        // UnlockGameSDK extra. Both activity rows checked below come out checked.
        List<String> lines = openFrom(splash);
        assertTrue(lines.contains("[ Activity ]"));
        assertEquals("[x]", row(lines, "com.belvilio.sdk.h5.GameActivity"));
        assertEquals("[x]", row(lines, "com.belvilio.WXEntryActivity"));

        // A second start, after the main looper has run, must not start the check screen again.
        // Implicit intents with no component pass the check.
        splash.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next = shadowOf(splash).getNextStartedActivity(); next != null; next = shadowOf(splash).getNextStartedActivity()) {
            assertTrue("opens once", next.getComponent() == null || !next.getComponent().getClassName().equals(MediationTestActivity.class.getName()));
        }
    }

    @Test
    public void manifestRowsAreCheckedWhereTheAppMatchesAndShowReadAndInputWhereNot() {
        // UNLOCK_GAME_ID matches the app's own value, while "other" differs from
        // AppStart.CLIENT_SECRET, so only the secret row is unchecked.
        List<String> lines = open("manifest", "UNLOCK_GAME_ID", "10086", "UNLOCK_GAME_CLIENT_SECRET", "other");
        assertEquals("[x]", row(lines, "UNLOCK_GAME_ID"));
        assertEquals("[ ]", row(lines, "UNLOCK_GAME_CLIENT_SECRET"));
        int secret = lines.indexOf("UNLOCK_GAME_CLIENT_SECRET");
        // A mismatched row is followed by four lines: Read: and the app's value, then Input: and
        // the value from the intent. That is why the sublist runs from secret + 1 to secret + 5.
        assertEquals(List.of("Read:", AppStart.CLIENT_SECRET, "Input:", "other"), lines.subList(secret + 1, secret + 5));
        assertEquals("[x]", row(lines, "android.permission.READ_PHONE_STATE"));
        assertEquals("[x]", row(lines, "com.belvilio.UnlockSplashActivity"));
        assertTrue(lines.contains("[ Receiver ]") && lines.contains("[ Service ]") && lines.contains("[ Provider ]"));
        // The manifest type lists component sections but neither jar nor resource sections.
        assertTrue(!lines.contains("[ Jar ]") && !lines.contains("[ Res ]"));
    }

    @Test
    public void allShowsJarsResourcesAndTheUnshippedRawPlugins() {
        List<String> lines = open("all");
        // Under the all type, jar and resource rows appear, and a jar that the check lists but the
        // app does not ship shows unchecked.
        assertEquals("[x]", row(lines, "tbssdk"));
        assertEquals("[x]", row(lines, "wechat-sdk-android-without-mta"));
        assertEquals("[x]", row(lines, "com.belvilio"));
        assertEquals("[ ]", row(lines, "facebook_sdk_4_39_0.jar"));
        assertTrue(lines.contains("[ Meta-Data ]") && lines.contains("[ Activity ]"));
    }

    @Test
    public void declaredPermissionIsCheckedWithItsLevel() {
        List<String> lines = open("permission");
        String c2d = Manifest.permission.C2D_MESSAGE;
        assertEquals("[x]", row(lines, c2d));
        // A matching declared permission still shows the four-line layout, with the same
        // protection level under both Read: and Input:.
        assertEquals(List.of("Read:", "protectionLevel:2", "Input:", "protectionLevel:2"), lines.subList(lines.indexOf(c2d) + 1, lines.indexOf(c2d) + 5));
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void resFromAGameScreenReadsTheSdksRClassAfterAFreshStart() throws Exception {
        // ResReflex keeps a static instance. Clearing it, together with the lazy application,
        // keeps the res check from reusing an instance left by an earlier test.
        Field resReflex = ResReflex.class.getDeclaredField("instance");
        resReflex.setAccessible(true);
        resReflex.set(null, null);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).setType("res").putExtra("UnlockGameSDK", true);
        // The check screen is reached from a GameActivity start with the res type, and the SDK's
        // own package appears as a checked row.
        List<String> lines = openFrom(Robolectric.buildActivity(GameActivity.class, launch).setup().get());
        assertEquals("[x]", row(lines, "com.belvilio"));
        assertNull("a package without R shows ClassNotFound", ResLoader.loadR("com.belvilio.sandbox"));
    }

    @Test
    public void withoutTheCheckActionTheScreenFinishes() {
        // These are the same extras as open() but without the check_access_info action. The screen
        // finishes during setup and starts no other activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediationTestActivity.class).setType("all").putExtra("UnlockGameSDK", true);
        MediationTestActivity screen = Robolectric.buildActivity(MediationTestActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
