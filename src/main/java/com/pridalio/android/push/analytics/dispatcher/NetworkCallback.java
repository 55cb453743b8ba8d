/*
 * Turns network changes into worker control: a connected network starts the dispatcher's worker,
 * or keeps a running one, while anything else, including a null NetworkInfo, stops it.
 */
package com.pridalio.android.push.analytics.dispatcher;

import android.content.Context;
import android.net.NetworkInfo;

import com.pridalio.android.network.NetworkStateCallback;

class NetworkCallback extends NetworkStateCallback {
    final AnalyticsDispatcher dispatcher;
    final Context context;

    NetworkCallback(AnalyticsDispatcher dispatcher, Context context) {
        this.dispatcher = dispatcher;
        this.context = context;
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {
            dispatcher.startWorker(context);
        } else {
            dispatcher.stopWorker();
        }
    }
}
