/*
 * Keeps the set of observers and routes each dispatched ObserverData to them. dispatch asks the
 * factory for a handler matching the data, and the handler reports an ObserverMessage through
 * messageListener. dispatchToEventBus then publishes it as a JSON event to every registered event
 * handler and afterwards passes the same message to each observer. A single instance is created
 * lazily through the holder class.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;
import com.pridalio.android.gamebase.observer.ObservableActionHandlerFactory;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ObserverRegistry implements com.pridalio.android.gamebase.observer.ObserverSubject {
    /**
     * CopyOnWriteArraySet lets observers add or remove themselves during notifyObservers, since
     * each loop walks a snapshot.
     */
    private Set<Observer> observers = new CopyOnWriteArraySet<Observer>();
    public ObservableActionHandlerFactory dispatcher = new ObservableActionHandlerFactory();
    private ObservableActionHandler.ResultCallback messageListener = (message) -> dispatchToEventBus(message);

    private ObserverRegistry() {
    }

    public static ObserverRegistry getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.");
        } else if (!observers.add(observer)) {
            Logger.w("GamebaseObserverManager", "Adding Observer failed. Gamebase already have a same observer.");
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.");
        } else if (!observers.remove(observer)) {
            Logger.w("GamebaseObserverManager", "Removing Observer failed. Gamebase does not have the observer(" + observer.toString() + ").");
        }
    }

    @Override
    public void notifyObservers(ObserverMessage message) {
        for (Observer observer : observers) {
            // Each call is guarded so that one failing observer does not stop the rest from being
            // notified.
            try {
                observer.onUpdate(message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseObserverManager", "The GamebaseObserver is null. Please check the observer callee.");
            }
        }
    }

    @Override
    public void clearObservers() {
        observers.clear();
    }

    @Override
    public void dispatch(ObserverData observerData) {
        ObservableActionHandler handler = dispatcher.create(observerData);
        handler.handle(messageListener);
    }

    private void dispatchToEventBus(ObserverMessage observerMessage) {
        JSONObject jsonObject = new JSONObject();

        if ((observerMessage != null) && (observerMessage.data != null)) {
            try {
                final String observerMessageType = observerMessage.type;
                // The event name prefixes the capitalized message type with "observer", so a
                // "network" message becomes an observerNetwork event.
                final String eventName = "observer" + StringUtil.capitalize(observerMessageType);
                final Map<String, Object> observerMessageData = observerMessage.data;

                // Missing keys get defaults so the JSON always has code, message and extras. An
                // empty data map gives code -1, message "" and extras "", and the map's "data"
                // entry is published as extras.
                if (observerMessageData.containsKey("code"))
                    jsonObject.put("code", observerMessageData.get("code"));
                else
                    jsonObject.put("code", -1);

                if (observerMessageData.containsKey("message"))
                    jsonObject.put("message", observerMessageData.get("message"));
                else
                    jsonObject.put("message", "");

                if (observerMessageData.containsKey("data"))
                    jsonObject.put("extras", observerMessageData.get("data"));
                else
                    jsonObject.put("extras", "");

                GamebaseEventMessage eventMessage = new GamebaseEventMessage(eventName, jsonObject.toString());
                GamebaseEventHandlerManager.notifyAllHandlers(eventMessage);
            } catch (Exception e) {
            }
        }

        // Observers are notified even when the message or its data is null or building the event
        // failed, so the two delivery paths stay independent.
        notifyObservers(observerMessage);
    }

    private static class InstanceHolder {
        public static final ObserverRegistry instance = new ObserverRegistry();
    }
}
