/*
 * Holds one process-wide NetworkManager and turns its change callbacks into "network" observer
 * events. start must run first: it creates the NetworkManager and registers statusListener. Until
 * then, each query method logs an error and returns a fallback value. Each change arrives in
 * onNetworkChanged, which logs the current connection state and dispatches the new type code,
 * together with a readable name, through ObserverRegistry.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

final class GamebaseNetworkManager {
    private NetworkManager networkManager;
    /**
     * Bound to this instance so the NetworkManager can call back into onNetworkChanged.
     */
    NetworkManager.NetworkChangeListener statusListener = (networkType) -> onNetworkChanged(networkType);

    private GamebaseNetworkManager() { }

    public static GamebaseNetworkManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start(Context context) {
        networkManager = new NetworkManager(context);
        networkManager.setListener(statusListener);
    }

    public int getNetworkType() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            // Fallbacks before start are -1 here, null for the name and false for isConnected.
            return -1;
        }
        return networkManager.getNetworkType();
    }

    public String getNetworkName() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return null;
        }
        return networkManager.getNetworkTypeName();
    }

    public boolean isConnected() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return false;
        }
        return networkManager.isConnected();
    }

    private void onNetworkChanged(int newNetwork) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + newNetwork + ")");

        // Asks the manager for its present state rather than reading newNetwork.
        if (isConnected())
            Logger.v("GamebaseNetworkManager", "Network was connected");
        else
            Logger.v("GamebaseNetworkManager", "Network was disconnected");

        ObserverData observerData = new ObserverData.Builder("network")
                .setCode(newNetwork)
                .setMessage(networkTypeName(newNetwork))
                .build();

        ObserverRegistry.getInstance().dispatch(observerData);
    }

    /**
     * Maps the type code to the observer message: for example, 1 gives "wifi", and -1 or any
     * unlisted code gives "undefined".
     */
    private String networkTypeName(int networkType) {
        switch (networkType) {
            case 0:
                return "mobile";
            case 1:
                return "wifi";
            case 2:
                return "any";
            default:
                return "undefined";
        }
    }

    /**
     * Created on the first getInstance call through class initialization, which the JVM runs once.
     */
    private static class InstanceHolder {
        private static final GamebaseNetworkManager instance = new GamebaseNetworkManager();
    }
}
