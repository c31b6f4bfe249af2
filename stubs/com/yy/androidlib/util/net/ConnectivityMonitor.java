// Stand-in for the outside com.yy.androidlib library: tells listeners when the device's network
// connects or drops, from the CONNECTIVITY_ACTION broadcast.
package com.yy.androidlib.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yy.androidlib.util.network.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnectivityMonitor {

    public interface Listener {
        void onConnect();

        void onDisconnect();
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static Context appContext;
    private static Boolean connected;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean now = NetworkUtil.isNetworkConnected(context);
            if (connected != null && connected == now) {
                return;
            }
            connected = now;
            for (Listener l : listeners) {
                if (now) {
                    l.onConnect();
                } else {
                    l.onDisconnect();
                }
            }
        }
    };

    private ConnectivityMonitor() {
    }

    public static synchronized void register(Context context, Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
            connected = NetworkUtil.isNetworkConnected(appContext);
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && appContext != null) {
            appContext.unregisterReceiver(receiver);
            appContext = null;
        }
    }
}
