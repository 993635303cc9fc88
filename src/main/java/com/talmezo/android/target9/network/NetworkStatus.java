/*
 * Lazily created singleton that reports whether the device currently has a connected active
 * network.
 */
package com.talmezo.android.target9.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
    private static NetworkStatus instance;
    private Context context;

    public static NetworkStatus getInstance(Context context) {
        if (instance == null)
            instance = new NetworkStatus();
        // The context is replaced on every call and cut down to the application context, so the
        // singleton never keeps an activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }
}
