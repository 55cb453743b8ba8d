/*
 * Drives the launching phase: it owns a LaunchingClient that fetches launching info and status,
 * and it walks the user through the resulting popups. requestLaunching is the main path: the
 * client's result goes to onLaunchingResult, which on error notifies failure listeners and may
 * show an update-required popup, and on success shows a sandbox toast, then any notice, then the
 * status popup, and only then calls the caller's callback. Info updates are relayed to
 * LaunchingInfoUpdateListener entries, and status changes are dispatched as "launching" observer
 * data. setLaunchingStatusPopupEnabled must run before methods that use launchingClient directly.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.callback.TokenCallback;
import com.pridalio.android.gamebase.base.ActivityTracker;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingFailureListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launching.ui.NoticePopup;
import com.pridalio.android.gamebase.launchingclient.LaunchingClient;
import com.pridalio.android.gamebase.launchingclient.LaunchingRequestProvider;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

final class LaunchingManager implements LaunchingRequestProvider, LaunchingStatusUpdateListener, LaunchingInfoUpdateListener, TokenCallback, ActivityTracker.ForegroundListener {
	public static LaunchingManager getInstance() {
		return LaunchingManagerHolder.INSTANCE;
	}

	private boolean isPopupEnabled() {
		return this.popupEnabled;
	}

	private long loadLastNoticeTime() {
		// Defaults to 0 when no notice time has been saved yet.
		return PreferencesUtil.getLong("launching_last_checked_notice_time", 0L);
	}

	void setLaunchingStatusPopupEnabled(boolean enablePopup) {
		Logger.d("GamebaseLaunching", "initialize()");
		if(this.launchingClient != null) {
			// The old client is stopped before it is replaced, so only one client keeps working at
			// a time.
			this.launchingClient.stop();
		}
		this.launchingClient = new LaunchingClient(ComponentRegistry.getInstance().getExecutor(), 120000L, 30000L, this, this);
		// The manager is registered as the new client's info-update listener, so each info the
		// client reports is passed on to this manager's listeners.
		this.launchingClient.addLaunchingInfoUpdateListener(this);
		this.setPopupEnabled(enablePopup);
	}

	@Override
	public String getAccessToken() {
		return AuthManager.getInstance().getAccessToken();
	}

	@Override
	public String getUserId() {
		return AuthManager.getInstance().getUserId();
	}

	@Override
	public long getLastCheckedNoticeTime() {
		return this.lastNoticeCheckTime;
	}

	LaunchingInfo getLaunchingInfo() {
		// Without a client this logs which initialization step is missing and returns null; the
		// getters below turn that null into null or 0.
		if(this.launchingClient == null) {
			if(!ComponentRegistry.getInstance().isInitialized()) {
				Logger.e("GamebaseLaunching", "The Gamebase SDK must be initialized before calling getLaunchingInfo");
			} else {
				Logger.e("GamebaseLaunching", "The GamebaseLaunching must be initialized before calling getLaunchingInfo");
			}
			return null;
		}
		return this.launchingClient.getLaunchingInfo();
	}

	LaunchingStatus getLaunchingStatus() {
		LaunchingInfo launchingInfo = this.getLaunchingInfo();
		if(launchingInfo != null) {
			return launchingInfo.getStatus();
		}
		return null;
	}

	int getLaunchingStatusCode() {
		LaunchingStatus launchingStatus = this.getLaunchingStatus();
		if(launchingStatus != null) {
			return launchingStatus.getCode();
		}
		// 0 stands for no status available, when no client or no info exists yet.
		return 0;
	}

	boolean isSandbox() {
		LaunchingInfo launchingInfo = this.getLaunchingInfo();
		if(launchingInfo == null) {
			throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
		}
		// Case-insensitive match on the app type code; unlike the other getters, this throws when
		// no info exists.
		return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
	}

	void clearListeners() {
		this.listeners.clear();
	}

	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo info) {
		this.notifyLaunchingInfoUpdate(info);
	}

	@Override
	public void onUpdate(LaunchingStatus status) {
		LaunchingManager.notifyStatusChanged(status);
	}

	private LaunchingManager() {
		// The last notice time is loaded from preferences once, when the singleton is created.
		this.lastNoticeCheckTime = this.loadLastNoticeTime();
	}

	private void setLastNoticeTime(long time) {
		this.lastNoticeCheckTime = time;
		// Updates memory and preferences together, so the value the client reads through
		// getLastCheckedNoticeTime matches what survives a restart.
		this.saveLastNoticeTime(time);
	}

	@Override
	public void onEnterBackground() {
		Logger.d("GamebaseLaunching", "onEnterBackground()");
		this.launchingClient.stop();
	}

	private static void invokeCallback(GamebaseDataCallback callback, LaunchingInfo item, GamebaseException error) {
		// A null callback is skipped, so callers of requestLaunching may pass none.
		if(callback == null) {
		} else {
			callback.onCallback(item, error);
		}
	}

	private static void invokeCallback(GamebaseDataCallback callback, LaunchingInfo item) {
		LaunchingManager.invokeCallback(callback, item, null);
	}

	void addListener(LaunchingListener listener) {
		// Null listeners are ignored; the set also drops duplicates.
		if(listener == null) {
		} else {
			this.listeners.add(listener);
		}
	}

	private void notifyLaunchingInfoUpdate(LaunchingInfo info) {
		for (LaunchingListener listener : this.listeners) {
			try {
				if(listener instanceof LaunchingInfoUpdateListener) {
					((LaunchingInfoUpdateListener)listener).onLaunchingInfoUpdate(info);
				}
			} catch(Exception e) {
				// An exception from one listener is logged and the loop continues, so later
				// listeners are still notified.
				Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
				Logger.w("GamebaseLaunching", e.getMessage());
			}
		}
	}

	private void notifyLaunchingFailed(GamebaseException error) {
		for (LaunchingListener listener : this.listeners) {
			try {
				if(listener instanceof LaunchingFailureListener) {
					((LaunchingFailureListener)listener).onGetLaunchingFailed(error);
				}
			} catch(Exception e) {
				// As in notifyLaunchingInfoUpdate, a throwing listener does not stop the rest from
				// being notified.
				Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launching fail event.");
				Logger.w("GamebaseLaunching", e.getMessage());
			}
		}
	}

	void requestLaunching(Activity activity, GamebaseDataCallback<LaunchingInfo> callback) {
		Logger.d("GamebaseLaunching", "startLaunching()");
		this.launchingClient.requestLaunchingInfo((info, error) -> this.onLaunchingResult(activity, callback, info, error));
	}

	private void onLaunchingResult(Activity activity, GamebaseDataCallback callback, LaunchingInfo info, GamebaseException error) {
		// On error the caller's callback runs only after the update popup closes, or at once if
		// there is no popup to show.
		if(error != null) {
			this.notifyLaunchingFailed(error);
			this.showUpdatePopup(activity, error, () -> LaunchingManager.invokeCallback(callback, info, error));
			return;
		}
		// Foreground and background tracking starts only after a successful launching result.
		LifecycleTracker.getInstance().addListener(this);
		if(this.isSandbox()) {
			SimpleToast.showToast(activity, "Sandbox environment...", 0);
		}
		// Order on success is sandbox toast, notice, status popup, then callback; each step starts
		// the next from its close listener.
		this.showNotice(activity, info, (NoticePopup.NoticeCloseListener) () -> this.showLaunchingPopup(activity, info, callback));
	}

	private void showLaunchingPopup(Activity activity, LaunchingInfo info, GamebaseDataCallback callback) {
		this.showLaunchingStatusPopup(activity, info, (LaunchingStatusPopup.StatusCallback) () -> LaunchingManager.invokeCallback(callback, info));
	}

	void queryLaunchingStatus(GamebaseDataCallback<LaunchingStatus> callback) {
		Logger.d("GamebaseLaunching", "requestGetLaunchingStatusIfNeedUpdate()");
		// When the client reports no update is needed, the cached status is returned without a
		// request; a null callback then means nothing is done.
		if(!this.launchingClient.isStatusUpdateRequired()) {
			if(callback == null) return;
			callback.onCallback(this.getLaunchingStatus(), null);
			return;
		}
		this.launchingClient.requestLaunchingStatus(callback);
	}

	private static void notifyStatusChanged(LaunchingStatus status) {
		Logger.d("GamebaseLaunching", "onChangedLaunchingStatus()");
		// The status code and message are copied into observer data of type "launching" for the
		// shared registry.
		ObserverData observerData = new ObserverData.Builder("launching").setCode(status.getCode()).setMessage(status.getMessage()).build();
		ObserverRegistry.getInstance().dispatch(observerData);
	}

	private void showLaunchingStatusPopup(Activity activity, LaunchingInfo info, LaunchingStatusPopup.StatusCallback callback) {
		Logger.d("GamebaseLaunching", "showLaunchingStatusPopup()");
		if(!this.isPopupEnabled()) {
			// With popups disabled the flow continues at once, as if the popup had been closed.
			callback.onComplete();
			return;
		}
		this.statusPopup.show(activity, info, () -> this.onStatusPopupClosed(activity, callback));
	}

	private void onStatusPopupClosed(Activity activity, LaunchingStatusPopup.StatusCallback callback) {
		Logger.v("GamebaseLaunching", "Launching status popup closed.");
		LaunchingInfo launchingInfo = this.launchingClient.getLaunchingInfo();
		int code = launchingInfo.getStatus().getCode();
		// the status popup is shown again as long as the status code is not a success code
		if(ComponentRegistry.isHttpSuccess(code) == false) {
			new Handler(Looper.getMainLooper()).post(() -> this.showStatusPopupForInfo(activity, launchingInfo));
		}
		callback.onComplete();
	}

	private void showStatusPopupForInfo(Activity activity, LaunchingInfo info) {
		this.showLaunchingStatusPopup(activity, info, (LaunchingStatusPopup.StatusCallback) () -> LaunchingManager.doNothing());
	}

	private void showUpdatePopup(Activity activity, GamebaseException error, LaunchingStatusPopup.StatusCallback callback) {
		UpdateInfo updateInfo = UpdateInfo.from(error);
		// The update popup appears only when the error yields UpdateInfo and popups are enabled;
		// otherwise the flow completes at once.
		if(updateInfo == null || !this.isPopupEnabled()) {
			callback.onComplete();
			return;
		}
		this.statusPopup.showUpdateRequiredPopup(activity, updateInfo, LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, callback);
	}

	private void showNotice(Activity activity, LaunchingInfo info, NoticePopup.NoticeCloseListener callback) {
		if(info.hasNoticeInfo()) {
			// The notice time is stored before the popup is shown, so it is recorded even if the
			// popup is never closed.
			this.setLastNoticeTime(System.currentTimeMillis());
			this.noticeView.show(activity, info.getNoticeInfo(), callback);
			return;
		}
		// Without a notice the close listener runs immediately; a null listener is tolerated here.
		if(callback != null) {
			callback.onClosed();
		}
	}

	private void saveLastNoticeTime(long time) {
		PreferencesUtil.putLong("launching_last_checked_notice_time", time);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are forwarded to both popups, the status popup first.
		this.statusPopup.onActivityResult(requestCode, resultCode, data);
		this.noticeView.onActivityResult(requestCode, resultCode, data);
	}

	String getAppKey(String keyName) {
		LaunchingInfo info = this.getLaunchingInfo();
		if(info != null) {
			return info.getAppKey(keyName);
		}
		return null;
	}

	@Override
	public void onEnterForeground() {
		Logger.d("GamebaseLaunching", "onEnterForeground()");
		// Coming to the foreground refreshes launching info with no callback; going to the
		// background stops the client.
		this.launchingClient.requestLaunchingInfo(null);
	}

	@Override
	public void onTokenResult(AuthToken authToken, String memberId, String sessionKey) {
		Logger.d("GamebaseLaunching", "onAuthTokenUpdate()");
		// Only a token with a non-empty user id restarts the client, which is stopped and then
		// asked for fresh info.
		if(StringUtil.isEmpty(authToken.getUserId()) == false) {
			this.launchingClient.stop();
			this.launchingClient.requestLaunchingInfo(null);
		}
	}

	private static void doNothing() {
	}

	private void setPopupEnabled(boolean popupEnabled) {
		this.popupEnabled = popupEnabled;
	}

	 {
		// Instance initializer: the listener set and both popups exist before the constructor body
		// runs.
		this.listeners = new CopyOnWriteArraySet<>();
		this.statusPopup = new LaunchingStatusPopup();
		this.noticeView = new NoticePopup();
	}
	private boolean popupEnabled;
	private LaunchingClient launchingClient;
	private Set<LaunchingListener> listeners;
	private long lastNoticeCheckTime;
	private final LaunchingStatusPopup statusPopup;
	private final NoticePopup noticeView;

	/**
	 * The holder class defers creating the singleton until the first getInstance call.
	 */
	private static class LaunchingManagerHolder {
		private static final LaunchingManager INSTANCE;
		static {
			INSTANCE = new LaunchingManager();
		}
	}

}
