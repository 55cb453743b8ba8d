/*
 * Runs the client side of a kickout push: heartbeat stop, logout, disconnect, then either an
 * immediate resolve or KickoutAlertActivity, each step gated by a flag in the push data. Callbacks
 * and their handlers wait in static maps keyed by push stamp, so a repeat push with the same stamp
 * is ignored until that stamp is resolved. Resolution removes both entries and completes the
 * callback, from handle itself or later from the alert activity.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.ComponentRegistry;
import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.HeartbeatManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushEventHandler {

    /**
     * Replaced by every constructor, so it forwards to the handler constructed last; resolve
     * recovers the right push data through pendingHandlers.
     */
    private static KickoutResolver handler;
    /**
     * A key here marks a kickout still in progress; ConcurrentHashMap rejects null keys and
     * values, so registration needs a non-null stamp and callback.
     */
    private static Map<String, ServerPushEventHandler.ServerPushCallback> pendingCallbacks =
            new ConcurrentHashMap<>();
    /**
     * Holds the handler that registered each stamp, so its callback gets that handler's push data.
     */
    private static Map<String, KickoutEventHandler> pendingHandlers = new ConcurrentHashMap<>();

    public String userId;
    public Context context;
    private String stamp;

    public KickoutEventHandler(ServerPushData pushData) {
        super(pushData);

        // User ID and context are captured at construction; a null user ID makes handle stop right
        // after registration, leaving the stamp registered.
        userId = Gamebase.getUserID();
        context = GamebaseSystemInfo.getInstance().getApplicationContext();

        final KickoutEventHandler finalHandler = this;
        handler = new KickoutResolver() {
            @Override
            public void resolve(String stamp) {
                finalHandler.resolve(stamp);
            }
        };
    }

    private String getLocalizedText(String key) {
        String displayLanguage = Gamebase.getDisplayLanguageCode();

        String defaultServerPushLanguage = null;
        Map<String, Object> localizedGroup = null;
        Map<String, Object> messages = null;

        // Lookup order is popupMap messages for the display language, then for defaultLanguage;
        // with display language "ko" and only an "en" group whose defaultLanguage is "en", the
        // "en" text is returned. No popupMap gives an empty string, no group found gives null.
        if (pushData.popupMap == null) return "";

        defaultServerPushLanguage = (String) pushData.popupMap.get("defaultLanguage");

        // The empty catches absorb a missing or non-Map entry, leaving the variable null so the
        // next fallback applies.
        try {
            localizedGroup = (Map) pushData.popupMap.get("messages");
        } catch (Exception e) {
        }

        try {
            messages = (Map) localizedGroup.get(displayLanguage);
        } catch (Exception e) {
        }

        if (messages == null) {
            Logger.i("KickoutEventHandler",
                    "ServerPushMessage does not have the text with displayLanguage("
                            + displayLanguage + ").");
            Logger.i("KickoutEventHandler", "Instead of the displayLanguage("
                    + displayLanguage + "), server push default language(" + defaultServerPushLanguage +
                    ") will be set.");

            try {
                messages = (Map) localizedGroup.get(defaultServerPushLanguage);
            } catch (Exception e) {
            }
        }

        if (messages == null) {
            return null;
        }

        return (String) messages.get(key);
    }

    private boolean isPopupEnabled() {
        return pushData.isPopup;
    }

    private void logoutIfNeeded() {
        if (pushData.isLogout) {
            // Without an application context the logout is skipped, while the later steps of
            // handle still run.
            if (context == null) {
                Logger.e("KickoutEventHandler",
                        "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
                return;
            }

            // Logout refuses a null activity, so the one the SDK last cached is passed.
            Gamebase.logout(ComponentRegistry.getInstance().getLastCachedActivity(), null);
        }
    }

    private void showKickoutActivity() {
        // Resolving here keeps the callback from staying pending when no activity can be shown.
        if (context == null) {
            Logger.e("KickoutEventHandler",
                    "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");

            // Kickout Resolve 처리
            resolve(stamp);
            return;
        }

        String alertTitle;
        String alertMessage;
        String alertButtonText;

        // Only an exception, such as a non-String defaultLanguage or text value, switches all
        // three texts to defaults; a null or empty title or message is passed on unchanged.
        try {
            alertTitle = getLocalizedText("title");
            alertMessage = getLocalizedText("message");
            alertButtonText = GamebaseSystemInfo.getInstance()
                    .getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i("KickoutEventHandler",
                    "ServerPushMessage does not have a matched text. Set default text.");

            alertTitle = "";
            alertMessage = "YOU KICKED OUT.";
            alertButtonText = "OK";
        }

        Intent intent = new Intent(context, KickoutAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start from an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This must follow setFlags, because setFlags replaces all earlier flags and would drop
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("alertTitle", alertTitle);
        intent.putExtra("alertMessage", alertMessage);
        intent.putExtra("alertButtonText", alertButtonText);

        intent.putExtra("stamp", stamp);

        context.startActivity(intent);
    }

    private void stopHeartbeat() {
        if (pushData.isStopHeartbeat) {
            HeartbeatManager.getInstance().stop();
        }
    }

    @Override
    public void handle(ServerPushCallback callback) {
        // The duplicate check and both puts share one block; a duplicate stamp returns without
        // ever completing its own callback.
        synchronized (this) {
            final String pushStamp = pushData.stamp;

            if (pendingCallbacks.containsKey(pushStamp)) {
                Logger.d("KickoutEventHandler",
                        "KickoutMessage is already arrived and is on the process.This event is ignored until all processes will be finished.");
                return;
            } else {
                stamp = pushStamp;
                pendingHandlers.put(pushStamp, this);
                pendingCallbacks.put(pushStamp, callback);
            }
        }

        if (userId == null) {
            return;
        }

        stopHeartbeat();

        logoutIfNeeded();

        disconnect();

        // With the popup off the callback completes right away; otherwise it completes only once
        // KickoutAlertActivity is destroyed.
        if (!isPopupEnabled()) {
            Logger.d("KickoutEventHandler",
                    "You set the enableKickoutPopup to false. Therefore, The Kickout Popup would be not shown.");

            // Kickout Resolve 처리
            resolve(stamp);
            return;
        }

        showKickoutActivity();
    }

    private void disconnect() {
        if (pushData.isDisconnect) {
            GamebaseContext.getInstance().disconnect();
        }
    }

    public static KickoutResolver getHandler() {
        return handler;
    }

    private void resolve(String stamp) {
        // Both maps are cleared before the callback runs, so the same stamp can start a new
        // kickout afterwards; an unknown or already resolved stamp does nothing.
        ServerPushEventHandler.ServerPushCallback callback = pendingCallbacks.remove(stamp);
        KickoutEventHandler registeredHandler = pendingHandlers.remove(stamp);
        if (callback != null) {
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            // The registered handler's data is preferred because this instance may be a newer
            // handler reached through the static resolver; its own data is the fallback.
            callback.onComplete(registeredHandler != null ? registeredHandler.pushData : pushData);
        }
    }

    public interface KickoutResolver {
        void resolve(String stamp);
    }
}
