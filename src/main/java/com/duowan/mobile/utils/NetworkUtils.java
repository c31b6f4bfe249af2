/*
 * Reports connectivity from the active network that ConnectivityManager gives. getNetworkType maps
 * it to one of four codes and isNetworkAvailable maps it to a boolean, and both go through
 * activeNetwork.
 */
package com.duowan.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.duowan.mobile.SdkBootstrap;

/**
 * Network state checks. getNetworkType gives NET_NONE, NET_WIFI, NET_MOBILE or NET_OTHER.
 */
public final class NetworkUtils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_OTHER = 3;

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as NET_NONE, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            // Any type besides Wi-Fi and mobile, for example Ethernet, is NET_OTHER.
            default:
                return NET_OTHER;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Uses the context the SDK was booted with.
     */
    public static boolean isNetworkAvailable() {
        // Gives false before SdkBootstrap.appContext is set, instead of passing a null context on.
        return SdkBootstrap.appContext != null && isNetworkAvailable(SdkBootstrap.appContext);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives null, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
