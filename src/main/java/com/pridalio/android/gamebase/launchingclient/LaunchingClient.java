/*
 * Keeps the latest launching information and refreshes it on a timer. requestLaunchingInfo cancels
 * any pending refresh and sends the request through send. On success it parses the JSON, passes
 * the status to updateStatus, stores the information, tells each info listener and schedules the
 * next fetch after infoPeriodMillis. requestLaunchingStatus takes the same path but keeps only the
 * status. The held information and status time are volatile and read across threads, while the
 * pending future changes only inside the synchronized stop and schedule.
 */
package com.pridalio.android.gamebase.launchingclient;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.GetLaunchingRequest;
import com.pridalio.android.gamebase.launching.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.network.ApiRequest;
import com.pridalio.android.gamebase.network.ResponseCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the launching information (launching/getLaunching) and the launching status
 * (launching/getLaunchingStatus). After each successful fetch of the information the next one is
 * scheduled, until stop. A held status older than the status period counts as stale.
 */
public class LaunchingClient {
    private static final String DOMAIN = "com.pridalio.android.gamebase.launchingclient.LaunchingClient";

    private final ScheduledExecutorService executor;
    private final long infoPeriodMillis;
    private final long statusPeriodMillis;
    private final LaunchingRequestProvider provider;
    private final LaunchingStatusUpdateListener statusListener;
    /**
     * Copy-on-write, so a listener may be added while a result is being delivered; adding the same
     * listener twice has no effect.
     */
    private final Set<LaunchingInfoUpdateListener> infoListeners = new CopyOnWriteArraySet<>();

    private volatile LaunchingInfo launchingInfo;
    private volatile long statusTime;
    /**
     * Set only by schedule and cleared only by stop; schedule does nothing while it is non-null,
     * so at most one refresh is pending.
     */
    private ScheduledFuture<?> nextRequest;

    public LaunchingClient(ScheduledExecutorService executor, long infoPeriodMillis, long statusPeriodMillis,
                           LaunchingRequestProvider provider, LaunchingStatusUpdateListener statusListener) {
        this.executor = executor;
        this.infoPeriodMillis = infoPeriodMillis;
        this.statusPeriodMillis = statusPeriodMillis;
        this.provider = provider;
        this.statusListener = statusListener;
    }

    public void addLaunchingInfoUpdateListener(LaunchingInfoUpdateListener listener) {
        infoListeners.add(listener);
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    public synchronized void stop() {
        if (nextRequest != null) {
            // cancel(false) lets a fetch that is already running finish rather than interrupting
            // it.
            nextRequest.cancel(false);
            nextRequest = null;
        }
    }

    public boolean isStatusUpdateRequired() {
        // True whenever no information is held. With a 60000 ms period and the last status at
        // 10000 ms, a check at 70000 ms returns true.
        return launchingInfo == null || System.currentTimeMillis() - statusTime >= statusPeriodMillis;
    }

    /**
     * The callback may be null; listeners are told of every successful fetch either way.
     */
    public void requestLaunchingInfo(GamebaseDataCallback<LaunchingInfo> callback) {
        // Clearing the pending future lets schedule start a new timer after this fetch, including
        // when the timer itself called in here.
        stop();
        send(new GetLaunchingRequest(provider.getUserId(), provider.getLastCheckedNoticeTime(),
                version(), appId(), provider.getAccessToken()), (json, error) -> {
            LaunchingInfo info = null;
            if (error == null) {
                info = ValueObject.fromJson(json, LaunchingInfo.class);
                // This runs before the new information is stored, so the status is compared with,
                // and written onto, the previously held information. On the first fetch nothing is
                // held, so the status listener is not told.
                updateStatus(info.getStatus());
                launchingInfo = info;
                for (LaunchingInfoUpdateListener listener : infoListeners) {
                    listener.onLaunchingInfoUpdate(info);
                }
                // Rescheduling happens only on success, so a failed fetch ends the periodic
                // refresh until the next explicit request.
                schedule();
            }
            if (callback != null) {
                callback.onCallback(info, error);
            }
        });
    }

    public void requestLaunchingStatus(GamebaseDataCallback<LaunchingStatus> callback) {
        send(new GetLaunchingStatusRequest(provider.getUserId(), provider.getLastCheckedNoticeTime(),
                version(), appId(), provider.getAccessToken()), (json, error) -> {
            LaunchingStatus status = null;
            if (error == null) {
                // The status reply is parsed with the launching information's shape, and only its
                // status is kept.
                status = ValueObject.fromJson(json, LaunchingInfo.class).getStatus();
                updateStatus(status);
            }
            if (callback != null) {
                callback.onCallback(status, error);
            }
        });
    }

    private synchronized void schedule() {
        if (executor != null && nextRequest == null) {
            nextRequest = executor.schedule(() -> requestLaunchingInfo(null), infoPeriodMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Keeps the new status on the held information and tells the status listener when the code
     * changed.
     */
    private void updateStatus(LaunchingStatus status) {
        statusTime = System.currentTimeMillis();
        LaunchingInfo held = launchingInfo;
        if (held == null) {
            return;
        }
        LaunchingStatus previous = held.getStatus();
        held.setStatus(status);
        // Told when the held information had no status or the code changed: 200 followed by 300
        // notifies, while 200 followed by 200 does not.
        if (statusListener != null && (previous == null || previous.getCode() != status.getCode())) {
            statusListener.onUpdate(status);
        }
    }

    private static void send(ApiRequest request, GamebaseDataCallback<String> callback) {
        GamebaseContext.getInstance().request(request, (ResponseCallback) (connection, response, error) -> {
            // One of three outcomes reaches the callback: the transport error as it is, a
            // non-success response turned into an exception with this class's domain and the API
            // id, or the response JSON with no error.
            if (error != null) {
                Logger.w("LaunchingClient", request.getApiId() + " failed: " + error);
                callback.onCallback(null, error);
            } else if (!response.isSuccessful()) {
                callback.onCallback(null, response.toGamebaseException(DOMAIN, request.getApiId()));
            } else {
                callback.onCallback(response.getResponseJson(), null);
            }
        });
    }

    private static String version() {
        return GamebaseSystemInfo.getInstance().getServerApiVersion();
    }

    private static String appId() {
        return GamebaseSystemInfo.getInstance().getAppId();
    }
}
