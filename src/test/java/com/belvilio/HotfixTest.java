/*
 * Robolectric tests of the hotfix cycle: downloading a newer hotfix into the app's private files,
 * refusing a bad token, rolling back, and cleaning up after a newer packaged SDK. setUp starts a
 * GameServer with the app's client secret and points the API URLs at it. The application is
 * created lazily, so the first getApplication() call in a test runs the app start, and that
 * start's own version query reaches this server. Files are handled by name in the app's files
 * directory, and awaitFile() polls because downloads finish on another thread.
 */
package com.belvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.hotfix.DownloadTask;
import com.belvilio.rely.hotfix.HotFixHelper;
import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HotfixTest {
    /**
     * The two payloads differ, so a file's content shows which hotfix version it holds.
     */
    private static final byte[] HOTFIX_A = "hotfix dex 7001".getBytes(StandardCharsets.UTF_8);
    private static final byte[] HOTFIX_B = "hotfix dex 7002, newer".getBytes(StandardCharsets.UTF_8);
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(AppStart.CLIENT_SECRET);
        server.pointApiUrls();
    }

    @After
    public void tearDown() {
        server.stop();
        X5.waitForDownloadThread();
    }

    private static byte[] read(Context context, String name) throws Exception {
        File file = context.getFileStreamPath(name);
        // Returning null for a missing file lets tests assert absence and makes awaitFile keep
        // waiting.
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static void write(Context context, String name, byte[] data) throws Exception {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
        }
    }

    private static void awaitFile(Context context, String name, byte[] expected) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds. The final assertArrayEquals reports
        // the mismatch if the expected content never arrives.
        for (int i = 0; i < 200 && !java.util.Arrays.equals(expected, read(context, name)); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, read(context, name));
    }

    /**
     * The start's own version query (a query of an earlier test's start may reach this server too),
     * answered before the test sets the server up.
     */
    private void awaitStartQuery(Context app) throws InterruptedException {
        String uuid = RelyUtil.getUuId(app);
        // Matches on this device's uuid. On timeout it returns without failing.
        for (int i = 0; i < 200 && server.received().stream().noneMatch(query -> uuid.equals(query.get("uuid"))); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void newerHotfixIsDownloadedVerifiedSwappedAndAppliedOnTheNextStart() throws Exception {
        // This is set before getApplication(), so the lazy app start already sees version 7001 and
        // downloads it.
        server.setHotfix(7001, HOTFIX_A);
        Application app = RuntimeEnvironment.getApplication();
        awaitFile(app, "unlock_hotfix_dex", HOTFIX_A);
        // That first start stored no SDK version yet, so the default -1 comes back.
        assertEquals(-1, SharedPreUtil.getInt(app, "NewestSdkVersion", -1));

        server.setHotfix(7002, HOTFIX_B);
        // Runs the app start a second time on the same application, now with 7002 on offer.
        app.onCreate();
        // This start applies the downloaded file (the inject itself cannot run here and is
        // logged), stores the SDK version, and swaps the newer one in with the old as backup.
        assertEquals(7000, SharedPreUtil.getInt(app, "NewestSdkVersion", -1));
        awaitFile(app, "unlock_hotfix_dex", HOTFIX_B);
        awaitFile(app, "unlock_hotfix_backup", HOTFIX_A);
    }

    @Test
    public void wrongTokenIsRefusedAndNothingIsSwappedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitStartQuery(app);
        server.setHotfix(7001, HOTFIX_A);
        // Deleting the file keeps one written by the app start from passing for a download by this
        // task.
        app.deleteFile("unlock_hotfix_dex");
        AtomicReference<String> error = new AtomicReference<>();
        // The error is read straight after startDownload returns, so the callback must have run by
        // then. It must mention the token, and no file may be written.
        new DownloadTask(app, server.url() + "hotfix/file", "0123456789abcdef0123456789abcdef", "unlock_hotfix_dex",
                new DownloadTask.DownloadFileCallback() {
                    @Override
                    public void downloadSuccess(String fileName, long fileSize) {
                    }

                    @Override
                    public void downloadError(String fileName, String msg) {
                        error.set(msg);
                    }
                }).startDownload();
        assertTrue(error.get().contains("Token"));
        assertNull(read(app, "unlock_hotfix_dex"));
    }

    @Test
    public void rollBackPutsTheBackupBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start's own version query is answered "no update" before the files are there.
        awaitStartQuery(app);
        // The current file holds the newer payload and the backup the older one. After init, with
        // the server asking for roll-back, the backup becomes the current file and no backup is
        // left.
        write(app, "unlock_hotfix_dex", HOTFIX_B);
        write(app, "unlock_hotfix_backup", HOTFIX_A);
        server.setRollBack(true);
        HotFixHelper.getInstance().init(app);
        awaitFile(app, "unlock_hotfix_dex", HOTFIX_A);
        assertFalse(app.getFileStreamPath("unlock_hotfix_backup").exists());
    }

    @Test
    public void deleteDirFileAlsoDeletesAPlainFile() throws Exception {
        File file = File.createTempFile("unlock_hotfix", ".dex");
        assertTrue(FileIOUtil.deleteDirFile(file));
        assertFalse(file.exists());
    }

    @Test
    public void newerPackagedSdkDeletesTheHotfixFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        write(app, "unlock_hotfix_dex", HOTFIX_B);
        write(app, "unlock_hotfix_backup", HOTFIX_A);
        write(app, "unlock_hotfix_temp", HOTFIX_A);
        // 6999 is below the 7000 that an app start stores (see the first test). init then removes
        // all three files before it returns, since they are checked right after.
        SharedPreUtil.putInt(app, "NewestSdkVersion", 6999);
        HotFixHelper.getInstance().init(app);
        assertNull(read(app, "unlock_hotfix_dex"));
        assertNull(read(app, "unlock_hotfix_backup"));
        assertNull(read(app, "unlock_hotfix_temp"));
    }
}
