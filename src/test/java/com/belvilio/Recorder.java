/*
 * Tests create one Recorder per SDK call, pass it as the callback, and read data, failCode or
 * failMessage after await() returns.
 */
package com.belvilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Records what a callback answered, from any thread.
 */
class Recorder<T> implements UnlockInterface.Callback<T> {
    /**
     * The count is 1, so the first answer of any kind releases await(). Later answers still
     * overwrite the fields.
     */
    final CountDownLatch done = new CountDownLatch(1);
    /**
     * The fields are volatile because answers may be written on a background thread and read on
     * the test thread.
     */
    volatile T data;
    volatile Integer failCode;
    volatile String failMessage;
    volatile boolean cancelled;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done.countDown();
    }

    @Override
    public void onFail(int errorState, String errorMsg) {
        failCode = errorState;
        failMessage = errorMsg;
        done.countDown();
    }

    @Override
    public void onCancel() {
        cancelled = true;
        done.countDown();
    }

    /**
     * Waits for the answer, running the main looper meanwhile.
     */
    Recorder<T> await() throws InterruptedException {
        // Idling the main looper lets answers queued on the main thread run. 200 rounds of 50 ms
        // bound the wait at about ten seconds before the assertion fails.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer", done.getCount() == 0);
        return this;
    }
}
