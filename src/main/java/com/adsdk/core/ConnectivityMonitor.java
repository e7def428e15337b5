/*
 * Reports network connectivity changes through a registered broadcast receiver. startMonitoring
 * registers a ConnectivityReceiver for the connectivity action, and stopMonitoring unregisters it,
 * so stopMonitoring must follow a startMonitoring call. The receiver forwards the first broadcast
 * it gets and then only changes in the no-connectivity flag.
 */
package com.adsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityMonitor {
    public interface ConnectivityListener {
        void onConnectivityChanged(final boolean connected);
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityListener listener;
        /**
         * Last no connectivity
         */
        public boolean lastNoConnectivity = false;
        /**
         * First receiver event
         */
        public boolean firstEvent = true;

        public ConnectivityReceiver(final ConnectivityListener connectivityListener) {
            listener = connectivityListener;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without the extra is read as connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (firstEvent) {
                firstEvent = false;
                lastNoConnectivity = noConnectivity;
            } else if (lastNoConnectivity == noConnectivity) {
                // State unchanged
                return;
            }
            lastNoConnectivity = noConnectivity;
            // Inverts the flag, so true means the network is available.
            listener.onConnectivityChanged(!noConnectivity);
        }
    }

    public final Context context;
    public ConnectivityReceiver receiver;

    public ConnectivityMonitor(final Context context) {
        this.context = context;
    }

    public void startMonitoring(final ConnectivityListener connectivityListener) {
        receiver = new ConnectivityReceiver(connectivityListener);
        context.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopMonitoring() {
        context.unregisterReceiver(receiver);
    }
}
