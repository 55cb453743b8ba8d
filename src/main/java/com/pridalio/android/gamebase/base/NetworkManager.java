/*
 * Watches connectivity broadcasts and reports network-type changes to one listener, alongside
 * static queries on the active network. The constructor registers the instance as a receiver for
 * CONNECTIVITY_ACTION on the given context. Each received broadcast is logged, mapped to one of
 * the TYPE_ constants and passed on only when it differs from the last reported type. The instance
 * query methods call the static ones with the stored context.
 */
package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class NetworkManager extends BroadcastReceiver {

    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ANY = 2;
    public static final int TYPE_NOT = -1;

    private final Context context;
    private NetworkChangeListener listener;

    /**
     * Boxed so that null can mean no broadcast has been handled yet; the first broadcast therefore
     * always notifies.
     */
    private Integer lastNetworkType;

    public NetworkManager(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
        this.context = context;
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Maps the platform type to this class's codes: no active network gives TYPE_NOT, mobile and
     * Wi-Fi map to their own codes, and any other type, such as Ethernet, becomes TYPE_ANY.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        if (networkInfo == null) {
            return TYPE_NOT;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return TYPE_MOBILE;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        } else {
            return TYPE_ANY;
        }
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so every query
        // reports no connection instead of throwing.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logIntent(intent);

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The broadcast's own extras are not read; the type comes from querying the active
            // network again.
            int newNetworkType = getNetworkType();

            // Suppresses repeats: two broadcasts that both resolve to Wi-Fi notify once, while a
            // switch from Wi-Fi to mobile notifies with TYPE_MOBILE.
            if (lastNetworkType != null && lastNetworkType == newNetworkType) {
                Logger.d("NetworkManager", "It is the same network type"
                    + "as the last received network type (" + lastNetworkType + ").");
                return;
            }

            lastNetworkType = newNetworkType;
            notifyListener(newNetworkType);
        }
    }

    public boolean isAvailable() {
        return isAvailable(this.context);
    }

    public boolean isConnected() {
        return isConnected(this.context);
    }

    public boolean isConnectedOrConnecting() {
        return isConnectedOrConnecting(this.context);
    }

    public int getNetworkType() {
        return getNetworkType(this.context);
    }

    public String getNetworkTypeName() {
        return getNetworkTypeName(this.context);
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int newNetworkType) {
        if (listener != null) {
            listener.onNetworkChanged(newNetworkType);
        }
    }

    /**
     * Builds one multi-line verbose log entry with the action, the target component and each
     * extra's key and value.
     */
    private void logIntent(Intent intent) {
        StringBuilder sb = new StringBuilder();

        sb.append("=================== Network Receiver Intent Info ===================");
        sb.append('\n');

        sb.append("action: ");
        sb.append(intent.getAction());
        sb.append('\n');

        sb.append("component: ");
        sb.append(intent.getComponent());
        sb.append('\n');

        Bundle extras = intent.getExtras();
        if (extras != null) {
            sb.append("extras: ");
            sb.append('\n');

            for (String key:extras.keySet()) {
                sb.append("- ");
                sb.append(key);
                sb.append(": ");
                sb.append(extras.get(key));
                sb.append('\n');
            }
        }

        sb.append("===================================================================");

        Logger.v("NetworkManager", sb.toString());
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }
}
