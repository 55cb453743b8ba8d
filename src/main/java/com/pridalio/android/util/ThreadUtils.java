package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread or on a shared background thread.
 */
public final class ThreadUtils {
    /**
     * Built in the static initializer, so the main looper must exist when the class first loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool never queues a task behind another: it reuses an idle thread or starts a new
     * one.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /**
     * Runs the task now when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        // Running inline keeps the task in order with the caller's own main-thread work. Elsewhere
        // it waits its turn in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /**
     * Posts the task to the main thread, to run after the current work.
     */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Runs the task on a background thread.
     */
    public static void execute(Runnable task) {
        BACKGROUND.execute(task);
    }
}
