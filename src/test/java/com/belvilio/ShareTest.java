/*
 * Drives each UnlockSDK share dialog from a Robolectric activity and checks both what the dialog
 * shows and what leaves the app. setUp writes a real PNG and a small video file into the cache
 * directory. texts() flattens a dialog's view tree into its strings. share() presses the positive
 * button, takes the chooser from the activity's started intents, runs the platform's checks for an
 * intent leaving the process, and returns the intent handed to the chosen app. Each test then
 * compares that intent and the Recorder's answer with what it passed in.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.sdk.control.InviteShareControl;
import com.belvilio.sdk.data.ErrorCodes;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;
    private File image;
    private File video;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 4x4 PNG, so the photo dialog can decode it into an ImageView, which texts() then
        // reports as "image".
        image = new File(activity.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video = new File(activity.getCacheDir(), "highlight.mp4");
        // Three arbitrary bytes: the video test only needs the file to exist and carry its name.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    /**
     * Depth-first with each parent before its children, so the list follows the dialog's layout
     * order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(AlertDialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                texts.add("image");
            }
        }
        return texts;
    }

    /**
     * Presses the shown dialog's share button, lets the chooser leave the app as a phone at target
     * 24+ does (a file:// stream throws FileUriExposedException there) and answers its shared intent.
     */
    private Intent share(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the chooser has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the started intent off the queue; a click that started nothing gives null and the
        // next line fails.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        try {
            // Moves EXTRA_STREAM into ClipData with its read grant, as the platform does before
            // starting an activity, and then checks the URIs about to leave.
            Intent.class.getMethod("migrateExtraStreamToClipData", Context.class).invoke(chooser, activity);
            Intent.class.getMethod("prepareToLeaveProcess", Context.class).invoke(chooser, activity);
        } finally {
            // Turned off in finally, so a failed check does not leave StrictMode throwing in later
            // tests.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        // The chooser wraps the intent that the chosen app receives.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Files in the cache directory are expected to be served under this content URI prefix, made
     * of the FileProvider authority and its cache root.
     */
    private static final String FILES = "content://com.garsanix.gly.guanren.huangdi.xunfeiji.game.fileprovider/cache/";

    @After
    public void tearDown() {
        // Lets the X5 download thread finish before Robolectric resets the loopers; X5 explains
        // why.
        X5.waitForDownloadThread();
    }

    @Test
    public void textDialogSharesItsText() throws Exception {
        Recorder<String> answer = new Recorder<>();
        UnlockSDK.getInstance().shareTextDialogPopUp(activity, "Join my guild", "Invite", answer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows the very text it will share.
        assertTrue(texts(dialog).contains("Join my guild"));
        assertEquals("Join my guild", share(dialog).getStringExtra(Intent.EXTRA_TEXT));
        // The callback answers with the shared text once the chooser has started.
        assertEquals("Join my guild", answer.await().data);
    }

    @Test
    public void photoDialogSharesTheImageFile() throws Exception {
        Recorder<String> answer = new Recorder<>();
        UnlockSDK.getInstance().sharePhotoDialogPopUp(activity, image, "Poster", "My castle", answer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("image"));
        assertTrue(texts(dialog).contains("My castle"));
        Intent shared = share(dialog);
        assertEquals(Uri.parse(FILES + "poster.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The answer reports the shared file's absolute path, not the URI.
        assertEquals(image.getAbsolutePath(), answer.await().data);
    }

    @Test
    public void videoDialogSharesTheFile() throws Exception {
        Recorder<String> answer = new Recorder<>();
        UnlockSDK.getInstance().shareVedioDialogPopUp(activity, video, image, "Replay", "Boss fight", "gg", answer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog names the video file instead of previewing it.
        assertTrue(texts(dialog).contains("highlight.mp4"));
        Intent shared = share(dialog);
        assertEquals(Uri.parse(FILES + "highlight.mp4"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", shared.getType());
        assertEquals(video.getAbsolutePath(), answer.await().data);
    }

    @Test
    public void linkDialogSharesTheLink() throws Exception {
        Recorder<String> answer = new Recorder<>();
        UnlockSDK.getInstance().shareLinkDialogPopUp(activity, "https://h5game.example/invite", image, "Invite", "Come play", "caption", "quote", answer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(texts(dialog).contains("https://h5game.example/invite"));
        assertTrue(texts(dialog).contains("caption"));
        // Uses contains rather than equals because the shared text may carry more than the link.
        assertTrue(share(dialog).getStringExtra(Intent.EXTRA_TEXT).contains("https://h5game.example/invite"));
        assertEquals("https://h5game.example/invite", answer.await().data);
    }

    @Test
    public void cancelAndMissingFileAnswerWithoutSharing() throws Exception {
        Recorder<String> cancelled = new Recorder<>();
        UnlockSDK.getInstance().shareTextDialogPopUp(activity, "text", "title", cancelled);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(cancelled.await().cancelled);

        Recorder<String> missing = new Recorder<>();
        UnlockSDK.getInstance().sharePhotoDialogPopUp(activity, new File(activity.getCacheDir(), "gone.png"), "title", "caption", missing);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ErrorCodes.SHARE_FILE_FAILED.getCode(), (int) missing.await().failCode);
        // Neither the cancelled dialog nor the failed one started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inviteLinkCarriesTheRoleAndTheShareType() throws Exception {
        String link = UnlockSDK.getInstance().getGameInviteShareLink(activity, "google", "r1", "Hero One", "s1", 12, "a&b");
        assertTrue(link.contains("game_id=10086"));
        // URLEncoder turns "Hero One" into "Hero+One", so the link must carry the role name
        // encoded the same way.
        assertTrue(link.contains("role_name=" + URLEncoder.encode("Hero One", "utf-8")));
        // "a&b" must appear as a%26b; a raw & would split extra into two query parameters.
        assertTrue(link.contains("extra=" + URLEncoder.encode("a&b", "utf-8")));
        assertTrue(link.contains("vip_level=12"));
        // buildInviteShareLink adds the share target to the role link as share_type.
        String shared = InviteShareControl.buildInviteShareLink(link, "facebook");
        assertTrue(shared.contains("share_type=facebook"));
    }
}
