/*
 * Gives every test class's tearDown one call that runs all work queued on the X5 download thread's
 * looper until it is empty.
 */
package com.belvilio;

import static org.robolectric.Shadows.shadowOf;

import com.tencent.smtt.sdk.TbsDownloader;

/**
 * Each app start sets X5's download thread to work on its settings. A test waits for it before it
 * ends: Robolectric then clears every looper, and a settings write cleared half way would leave
 * that thread, and the next app start, waiting for good.
 */
final class X5 {
    static void waitForDownloadThread() {
        shadowOf(TbsDownloader.getsTbsHandlerThread().getLooper()).idle();
    }
}
