package com.pridalio.android.gamebase.plugin.communicator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the plug-ins' handlers by scheme (e.g. "gamebase://openContact"). A later handler for the
 * same scheme replaces the earlier one.
 */
public final class DelegateManager {
    /**
     * A concurrent map, so plug-ins may register and the bridge may look up from different
     * threads.
     */
    private final Map<String, AsyncListener> asyncDelegates = new ConcurrentHashMap<>();

    private DelegateManager() {
    }

    public static DelegateManager getInstance() {
        // The holder class loads on first call, which gives one lazily made instance without
        // locking.
        return InstanceHolder.instance;
    }

    public void addAsyncDelegate(String scheme, AsyncListener listener) {
        asyncDelegates.put(scheme, listener);
    }

    public AsyncListener getAsyncDelegate(String scheme) {
        // Null when nothing registered the scheme, and callers must handle that.
        return asyncDelegates.get(scheme);
    }

    /**
     * Handles one engine request; the reply, if any, goes to the given listener.
     */
    public interface AsyncListener {
        void onAsyncDelegate(String jsonData, GamebaseListener gamebaseListener);
    }

    private static class InstanceHolder {
        private static final DelegateManager instance = new DelegateManager();
    }
}
