package com.pridalio.android.util;

/**
 * Runs listener tasks on the main thread.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    /**
     * On the main thread the task runs inline, so it finishes before run returns. From other
     * threads it runs later.
     */
    public static void run(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }
}
