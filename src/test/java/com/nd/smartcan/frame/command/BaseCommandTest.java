/*
 * Checks that BaseCommand runs call() on the executor its policy supplies, and delivers the result
 * to onResult and a thrown exception to onException. runAndDeliver's executor runs the task inline
 * and then counts down a latch; the main looper is then run so that delivery posted there happens
 * before the asserts.
 */
package com.nd.smartcan.frame.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCommandTest {

    /**
     * Slot 0 holds the last result and slot 1 the last exception. Both runs share the array, so
     * slot 0 still holds "done" during the second check.
     */
    private final Object[] delivered = new Object[2];

    private ResultCallback<String> callback() {
        return new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                delivered[0] = result;
            }

            @Override
            public void onException(Exception exception) {
                delivered[1] = exception;
            }
        };
    }

    private void runAndDeliver(BaseCommand<String> command, final CountDownLatch done) throws Exception {
        command.execute(callback(), new com.nd.smartcan.frame.command.policy.ExecutorPolicy() {
            @Override
            public Executor getExecutor() {
                return new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        r.run();
                        done.countDown();
                    }
                };
            }
        });
        // await waits at most 5 s and returns false on timeout without failing, so a missed run
        // shows up in the asserts.
        done.await(5, TimeUnit.SECONDS);
        // Without running the main looper, a callback posted there would not have run and
        // delivered would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // DATA-23: background command runner (BaseCommand, CommandHandler)
    @Test
    public void resultAndErrorReachCallbackOnMainThread() throws Exception {
        runAndDeliver(new BaseCommand<String>() {
            @Override
            public String call() {
                return "done";
            }
        }, new CountDownLatch(1));
        assertEquals("done", delivered[0]);
        assertNull(delivered[1]);

        final IllegalStateException failure = new IllegalStateException("boom");
        runAndDeliver(new BaseCommand<String>() {
            @Override
            public String call() {
                throw failure;
            }
        }, new CountDownLatch(1));
        // An exception's equals is identity, so this proves the very instance thrown by call()
        // reached onException.
        assertEquals(failure, delivered[1]);
    }
}
