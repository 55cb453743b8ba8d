/*
 * Takes server push data and delivers it in two stages. ServerPushListener instances hear about
 * every push immediately, while the handler built by the factory runs only when the app is in the
 * foreground and is otherwise queued. A resolved push is posted to the main thread, published as a
 * JSON event to all event handlers, and then passed to each ServerPushEvent subscriber. The
 * foreground flag is driven by the LifecycleListener returned from getLifecycleListener, and a
 * move to the foreground replays the queue.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.ActivityTracker;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ServerPushRegistry {
    /**
     * CopyOnWriteArraySet keeps iteration over a snapshot, so a listener may remove itself while
     * being notified.
     */
    private CopyOnWriteArraySet<ServerPushListener> serverPushListeners = new CopyOnWriteArraySet<ServerPushListener>();
    private Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<ServerPushEvent>();
    public ServerPushEventHandlerFactory eventFactory = new ServerPushEventHandlerFactory();
    private ServerPushEventHandler.ServerPushCallback resolveCallback = (data) -> dispatchOnMainThread(data);
    private LifecycleListener lifecycleListener = new LifecycleListener();
    /**
     * Holds handlers kept back while the app is in the background, in arrival order;
     * flushPendingEvents empties it.
     */
    private List<ServerPushEventHandler> pendingEvents = new ArrayList<ServerPushEventHandler>();

    private ServerPushRegistry() { }

    public static ServerPushRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void addListener(ServerPushListener listener) {
        serverPushListeners.add(listener);
    }

    public void removeListener(ServerPushListener listener) {
        serverPushListeners.remove(listener);
    }

    public void clearListeners() {
        serverPushListeners.clear();
    }

    private void notifyListeners(ServerPushData data) {
        for (ServerPushListener listener : serverPushListeners) {
            // Unlike notifyEvents, no exception is caught here, so a throwing listener ends
            // handleServerPush before the handler is run or queued.
            listener.onServerPush(data);
        }
    }

    public void addEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
        } else if (!serverPushEvents.add(event)) {
            Logger.w("GamebaseServerPushEventManager", "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    public void removeEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
        } else if (!serverPushEvents.remove(event)) {
            Logger.w("GamebaseServerPushEventManager", "Removing ServerPushEvent failed. Gamebase does not have the event(" + event.toString() + ").");
        }
    }

    public void clearEvents() {
        serverPushEvents.clear();
    }

    public void notifyEvents(ServerPushEventMessage message) {
        for (ServerPushEvent event : serverPushEvents) {
            try {
                event.onReceive(message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    public ActivityTracker.ForegroundListener getLifecycleListener() { return lifecycleListener; }

    public void handleServerPush(ServerPushData data) {
        ServerPushEventHandler handler = eventFactory.createHandler(data);

        notifyListeners(data);

        // Listeners have already been told at this point; only the handler's resolution depends on
        // the foreground state.
        if (lifecycleListener.isInForeground()) {
            handler.handle(resolveCallback);
        } else {
            Logger.d("GamebaseServerPushEventManager", "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            pendingEvents.add(handler);
        }
    }

    private void flushPendingEvents() {
        Iterator<ServerPushEventHandler> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            ServerPushEventHandler handler = iterator.next();
            // Each handler is taken out of the queue before it runs, so a later flush never
            // replays it.
            iterator.remove();
            handler.handle(resolveCallback);
        }
    }

    private void dispatchOnMainThread(ServerPushData data) {
        // Posting keeps sendServerPush on the main thread, whatever thread the handler called back
        // on.
        new Handler(Looper.getMainLooper()).post(() -> sendServerPush(data));
    }

    private void sendServerPush(final ServerPushData data) {
        final String serverPushType = data.type;
        // The type is capitalized and prefixed, so a type named "notice" gives the event
        // serverPushNotice.
        final String eventName = "serverPush" + StringUtil.capitalize(serverPushType);

        JSONObject jsonObject = new JSONObject();

        String jsonStr = data.data;
        if (jsonStr != null) {
            try {
                // The raw data string goes in as-is. When it is null, no extras key is written,
                // unlike the observer events, which default it.
                jsonObject.put("extras", jsonStr);
            } catch (Exception e) {
            }
        }

        Map<String, Object> popupMap = data.popupMap;
        if (popupMap != null) {
            try {
                // The popup map is converted to a nested JSON object and omitted when null.
                jsonObject.put("popup", JsonUtil.toJSONObject(popupMap));
            } catch (Exception e) {
            }
        }

        GamebaseEventMessage eventMessage = new GamebaseEventMessage( eventName, jsonObject.toString());
        GamebaseEventHandlerManager.notifyAllHandlers(eventMessage);

        notifyEvents(new ServerPushEventMessage(data.type, data.data));
    }

    private class LifecycleListener implements ActivityTracker.ForegroundListener {
        /**
         * Starts true, so pushes are resolved at once until this listener receives a background
         * callback; if it is never registered, nothing is ever queued.
         */
        private boolean inForeground = true;
        public LifecycleListener() { }

        @Override public void onEnterForeground() {
            inForeground = true;
            flushPendingEvents();
        }

        @Override public void onEnterBackground() {
            // Only sets the flag; queued work waits for the next foreground callback.
            inForeground = false;
        }

        public boolean isInForeground() {
            return inForeground;
        }
    }

    private static class InstanceHolder {
        private static final ServerPushRegistry instance = new ServerPushRegistry();
    }
}
