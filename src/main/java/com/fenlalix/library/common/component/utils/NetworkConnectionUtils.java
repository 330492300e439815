/*
 * Reports whether the device has a connected active network and whether that network is Wi-Fi,
 * using ConnectivityManager.
 */
package com.fenlalix.library.common.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionUtils {

    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_NOT_CONNECTED = 2;

    /** TYPE_WIFI, TYPE_MOBILE (any other connected network too) or TYPE_NOT_CONNECTED. */
    public static int checkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is false for a network that exists but is still connecting, which also
        // counts as not connected.
        if (info == null || !info.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }
}
