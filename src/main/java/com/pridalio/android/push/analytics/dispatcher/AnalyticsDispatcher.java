package com.pridalio.android.push.analytics.dispatcher;

import android.content.Context;

import com.pridalio.android.NetworkUtils;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.queue.BlockingEventQueue;
import com.pridalio.android.push.analytics.queue.QueueFile;
import com.pridalio.android.push.task.NamedExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Process-wide singleton. It persists events in a 20 KiB queue file and sends them one at a time,
 * head first, from a worker thread while the network is up.
 */
public class AnalyticsDispatcher {
    static final String TAG = "e";

    private static AnalyticsDispatcher instance;

    private final Executor executor;
    final BlockingEventQueue<AnalyticsEvent> queue;
    private WorkerThread worker;
    private WorkerThread stopped;

    private AnalyticsDispatcher(Context context) throws IOException {
        executor = new NamedExecutor("push-analytics").getExecutor();

        File pushDir = new File(context.getFilesDir(), "toast/push");
        // 20 * 1024 = 20480 bytes, including the 16-byte file header. Changing this size makes
        // QueueFile.open discard events stored under the old size.
        QueueFile queueFile = new QueueFile(new File(pushDir, "analytics-queue"), 20 * 1024, true);
        queue = new BlockingEventQueue<>(queueFile, new EventSerializer());

        // Only the application context is handed to the worker and the network callback, so no
        // shorter-lived context is retained.
        context = context.getApplicationContext();

        // When offline the worker is not started here; the network callback starts it on
        // reconnect.
        if (NetworkUtils.isNetworkConnected(context)) {
            startWorker(context);
        }

        NetworkUtils.registerNetworkCallback(context, new NetworkCallback(this, context));
    }

    final void startWorker(Context context) {
        // At most one live worker. A finished or interrupted thread is replaced by a new one
        // because a Thread can be started only once.
        synchronized (this) {
            if (worker == null || !worker.isRunning()) {
                WorkerThread previous = worker != null ? worker : stopped;
                stopped = null;
                worker = new WorkerThread(context);
                worker.previous = previous;
                worker.start();
            }
        }
    }

    /**
     * Returns an instance of the AnalyticsDispatcher.
     */
    public static synchronized AnalyticsDispatcher getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new AnalyticsDispatcher(context);
        }
        return instance;
    }

    final void stopWorker() {
        synchronized (this) {
            if (worker != null) {
                worker.requestStop();
                stopped = worker;
                // Dropping the reference lets startWorker create a fresh thread at once; that
                // thread waits for the interrupted one to exit before it takes events.
                worker = null;
            }
        }
    }

    /**
     * Enqueue event to the queue.
     * Queued events are sent on a best effort basis.
     * If sending event is failed, It will attempt to resend.
     *
     * @param event event to send
     */
    public void enqueue(AnalyticsEvent event) {
        if (!event.isValid()) {
            return;
        }

        executor.execute(new SendTask(this, event));
    }

    /**
     * Worker thread for dispatching events to send.
     */
    private class WorkerThread extends Thread {
        private final Context context;
        private Thread previous;

        WorkerThread(Context context) {
            this.context = context;
        }

        boolean isRunning() {
            return isAlive() && !isInterrupted();
        }

        void requestStop() {
            interrupt();
        }

        @Override
        public void run() {
            // Wait for a stopped predecessor to exit so only one thread works on the head.
            try {
                if (previous != null) {
                    previous.join();
                    previous = null;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            // keep dispatching events until stop
            while (isRunning()) {
                try {
                    // take blocks until an element exists and returns the head without removing
                    // it. It may return null if the head cannot be read.
                    AnalyticsEvent event = queue.take();
                    if (event != null && event.isValid()) {
                        EventSender sender = new EventSender(context, event);
                        if (sender.send()) {
                            // Removes only the head, and only after the sender reports it done.
                            queue.clear();
                        } else {
                            // The same head is retried on the next pass, about 10 ms later while
                            // online.
                            PushLog.warn(TAG, "Failed to send analytics event. remaining event count is " + queue.size());
                        }
                    }

                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    // Re-sets the flag so isRunning turns false and the loop ends.
                    Thread.currentThread().interrupt();
                } catch (IOException e) { // Failed to remove the sent event from the queue file.
                    e.printStackTrace();
                }
            }
        }
    }

}
