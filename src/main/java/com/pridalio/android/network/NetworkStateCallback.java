package com.pridalio.android.network;

import android.net.NetworkInfo;

/**
 * Told of each network change, through {@link com.pridalio.android.NetworkUtils#registerNetworkCallback}.
 */
public abstract class NetworkStateCallback {
    /**
     * @param networkInfo the active network's info, or null when there is none
     */
    public abstract void onNetworkChanged(NetworkInfo networkInfo);
}
