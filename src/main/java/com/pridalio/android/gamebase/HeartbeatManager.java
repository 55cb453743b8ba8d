/*
 * Keeps a periodic presence heartbeat running while a user is logged in and the app is in the
 * foreground. Token updates arrive through onTokenResult and foreground/background events through
 * the lifecycle listener registered in initialize; both drive start and stop, which create or
 * cancel one fixed-rate task on the injected scheduler every 120000 ms. Each tick sends a
 * PresenceHeartbeatRequest through the session context, and the response handler turns selected
 * result codes into "heartbeat" observer data for the registry and for ObserverDataListener
 * entries. initialize must run first, because the scheduler, context and registry are only set
 * there.
 */
package com.pridalio.android.gamebase;

import android.util.Log;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.callback.TokenCallback;
import com.pridalio.android.gamebase.base.ActivityTracker;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.core.LanguageBase;
import com.pridalio.android.gamebase.internal.listeners.InternalEventListener;
import com.pridalio.android.gamebase.internal.listeners.ObserverDataListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.network.ResponseCallback;
import com.pridalio.android.gamebase.network.WebSocketResponse;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.presence.PresenceHeartbeatRequest;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class HeartbeatManager extends LanguageBase implements TokenCallback, ActivityTracker.ForegroundListener {
	public static HeartbeatManager getInstance() {
		return HeartbeatManager.HeartbeatManagerHolder.INSTANCE;
	}

	private boolean isLoggedIn() {
		// Logged in means a token with both a user id and an access token; memberId is not checked
		// here, but sendHeartbeat also requires it.
		return this.authToken == null || this.authToken.getUserId() == null || this.authToken.getAccessToken() == null ? false : true;
	}

	private boolean isHeartbeatRunning() {
		// heartbeatTask is the only running flag; stopSchedule sets it back to null so start can
		// schedule again.
		return this.heartbeatTask != null;
	}

	private void sendHeartbeat() {
		Logger.d("GamebaseHeartbeat", "requestHeartbeat()");
		ResponseCallback callback = (requestInfo, res, error) -> this.handleHeartbeatCallback(requestInfo, res, error);
		String provider = this.authToken.getUserId();
		String accessToken = this.authToken.getAccessToken();
		// The user id is sent as the request's first argument; if any of the three values is
		// missing, nothing is sent and lastHeartbeatTime is left unchanged.
		if(provider != null && accessToken != null && this.memberId != null) {
			PresenceHeartbeatRequest request = new PresenceHeartbeatRequest(provider, accessToken, this.memberId, this.sessionKey);
			this.sessionManager.request(request, callback);
			// Records the send time, not the reply time; startSchedule reads it to size the first
			// delay.
			this.lastHeartbeatTime = System.currentTimeMillis();
		} else {
			Logger.d("GamebaseHeartbeat", "Login is required.");
		}
	}

	private void resetLastHeartbeatTime() {
		this.lastHeartbeatTime = 0L;
	}

	private void startSchedule() {
		Logger.d("GamebaseHeartbeat", "startSchedule()");
		// the first heartbeat waits for what is left of the interval since the last one
		long delay = 120000L - (System.currentTimeMillis() - this.lastHeartbeatTime) + 200L;
		// Example: after a reset to 0 the delay is hugely negative and clamps to 0, so the first
		// beat is immediate; if the last beat was 30000 ms ago, 120000 − 30000 + 200 = 90200 ms.
		if(delay < 0L) delay = 0L;
		this.heartbeatTask = this.scheduler.scheduleAtFixedRate(() -> this.sendHeartbeat(), delay, 120000L, TimeUnit.MILLISECONDS);
	}

	private void stopSchedule() {
		Logger.d("GamebaseHeartbeat", "stopSchedule()");
		if(this.heartbeatTask != null) {
			// cancel(false) lets a tick that is already running finish instead of interrupting it.
			this.heartbeatTask.cancel(false);
			this.heartbeatTask = null;
		}
	}

	public void initialize(GamebaseContext sessionManager, ScheduledExecutorService scheduler, ObserverRegistry notifier) {
		Logger.d("GamebaseHeartbeat", "initialize()");
		this.sessionManager = sessionManager;
		this.scheduler = scheduler;
		this.notifier = notifier;
		// Resetting makes the first tick after the next start go out at once; any running task is
		// stopped because it belongs to the previous scheduler.
		this.resetLastHeartbeatTime();
		if(this.isHeartbeatRunning()) {
			this.stop();
		}
		LifecycleTracker.getInstance().addListener(this);
	}

	@Override
	public void onEnterBackground() {
		Logger.d("GamebaseHeartbeat", "onEnterBackground()");
		this.stop();
	}

	public void clearListeners() {
		this.listeners.clear();
	}

	public void start() {
		Logger.d("GamebaseHeartbeat", "start()");
		if(this.isHeartbeatRunning()) {
			return;
		}
		// A second start while a task exists is a no-op, so the schedule is never doubled.
		if(!this.isLoggedIn()) {
			Logger.d("GamebaseHeartbeat", "Login is required.");
			return;
		}
		this.startSchedule();
	}

	public void stop() {
		Logger.d("GamebaseHeartbeat", "stop()");
		this.stopSchedule();
	}

	private HeartbeatManager() {
		// A copy-on-write set ignores duplicate listeners and lets listeners be added or removed
		// while notifyListeners is iterating.
		this.listeners = new CopyOnWriteArraySet<>();
	}

	public void removeListener(InternalEventListener listener) {
		this.listeners.remove(listener);
	}

	private void handleHeartbeatResponse(WebSocketResponse res, GamebaseException error) {
		if(error != null) {
			Logger.v("GamebaseHeartbeat", "Request heartbeat socket error: " + Log.getStackTraceString(error));
			// Socket errors are only logged; no observer data is produced for them.
			return;
		}
		Validate.requireNonNull(res, "response");
		if(res.isSuccessful()) {
			Logger.v("GamebaseHeartbeat", "Request heartbeat successful.");
		} else {
			Logger.v("GamebaseHeartbeat", "Request heartbeat failed (" + res.getResponseJson() + ")");
		}
		int resultCode = res.getResultCode();
		int code = GamebaseError.newClientErrorCode(resultCode, "");
		String message = null;
		// -4010205 and -4010204 are reported with the code from newClientErrorCode; -4010205 also
		// carries the localized ban message, or the fixed English text if the lookup throws;
		// -4010003 goes to ErrorReporter and returns without notifying anyone.
		switch(resultCode) {
		case -4010205: {
			message = "YOU ARE BANNED USER.";
			try {
				message = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
			} catch(Exception e) {
			}
			break;
		}
		case -4010204: {
			break;
		}
		case -4010003: {
			ErrorReporter.handleResponse(res);
			return;
		}
		default: {
			// other result codes are not reported to the observers
			code = -1;
			break;
		}
		}
		// The registry is dispatched to before the local listeners; a message is attached only
		// when non-empty, so -4010204 is sent without one.
		if(code != -1) {
			ObserverData.Builder observerDataBuilder = new ObserverData.Builder("heartbeat").setCode(code);
			if(!StringUtil.isEmpty(message)) {
				observerDataBuilder.setMessage(message);
			}
			ObserverData observerData = observerDataBuilder.build();
			this.notifier.dispatch(observerData);
			this.notifyListeners(observerData);
		}
	}

	private void handleHeartbeatCallback(RequestInfo requestInfo, WebSocketResponse response, GamebaseException e) {
		this.handleHeartbeatResponse(response, e);
	}

	@Override
	public void onEnterForeground() {
		Logger.d("GamebaseHeartbeat", "onEnterForeground()");
		this.start();
	}

	@Override
	public void onTokenResult(AuthToken authToken, String memberId, String sessionKey) {
		AuthToken oldAuthToken = this.authToken;
		String oldToken = oldAuthToken != null ? oldAuthToken.getAccessToken() : null;
		this.authToken = authToken;
		this.memberId = memberId;
		this.sessionKey = sessionKey;
		String newToken = authToken.getAccessToken();
		// A missing access token, user id or memberId stops the heartbeat instead of starting it.
		if(newToken == null || this.authToken.getUserId() == null || this.memberId == null) {
			this.stop();
		} else {
			// The token comparison ignores case and treats a null old token as different; on a
			// change the timer is reset so the restarted task beats immediately, while an
			// unchanged token leaves the running task alone because start returns early.
			if(this.isHeartbeatRunning() && !newToken.equalsIgnoreCase(oldToken)) {
				this.stop();
				this.resetLastHeartbeatTime();
			}
			this.start();
		}
	}

	public void addListener(InternalEventListener listener) {
		this.listeners.add(listener);
	}

	private void notifyListeners(ObserverData observerData) {
		for (InternalEventListener listener : this.listeners) {
			if(listener instanceof ObserverDataListener) {
				ObserverDataListener observerDataListener = (ObserverDataListener)listener;
				observerDataListener.onObserverData(observerData);
			}
		}
	}

	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo info) {
	}
	private String sessionKey;
	private String memberId;
	private AuthToken authToken;
	private long lastHeartbeatTime;
	private ObserverRegistry notifier;
	private ScheduledExecutorService scheduler;
	private ScheduledFuture heartbeatTask;
	private GamebaseContext sessionManager;
	/**
	 * Only members that implement ObserverDataListener receive heartbeat data from
	 * notifyListeners.
	 */
	private CopyOnWriteArraySet<InternalEventListener> listeners;

	/**
	 * The holder class defers creating the singleton until the first getInstance call.
	 */
	private static class HeartbeatManagerHolder {
		private static final HeartbeatManager INSTANCE;
		static {
			INSTANCE = new HeartbeatManager();
		}
	}

}
