/*
 * Answers whether the device's active network offers Internet, using the given context's
 * ConnectivityManager. InternetState names two outcomes for callers.
 */
package com.quarinex.scanner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's Internet connection.
 */
public final class NetworkUtils {

    /** Whether the Internet can be reached. */
    public enum InternetState {
        Available, Lost
    }

    private NetworkUtils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the device counts as offline.
        // Unreadable capabilities count as offline too.
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
