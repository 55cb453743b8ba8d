package com.pridalio.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.pridalio.android.network.NetworkStateCallback;

/**
 * Network state: whether the device is connected now, and a callback on each change.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        // With no active network the info is null, which counts as not connected.
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Calls back with the active network's info (null when there is none) each time a network
     * comes or goes.
     */
    public static void registerNetworkCallback(Context context, final NetworkStateCallback callback) {
        final ConnectivityManager manager = connectivity(context);
        // An empty request matches every network. The callback reports the active network again
        // rather than the one passed in, so losing one network while another stays up reports the
        // remaining one.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        callback.onNetworkChanged(manager.getActiveNetworkInfo());
                    }

                    @Override
                    public void onLost(Network network) {
                        callback.onNetworkChanged(manager.getActiveNetworkInfo());
                    }
                });
    }

    private static ConnectivityManager connectivity(Context context) {
        // The application context keeps the system service from being tied to an activity.
        return (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
