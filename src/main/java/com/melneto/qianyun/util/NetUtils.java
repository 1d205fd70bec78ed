/*
 * Connectivity helpers. checkNetWorkStatus reports false when there is no active network, and
 * getLocalMacAddress reads the Wi-Fi MAC from the application context's WifiManager.
 */
package com.melneto.qianyun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active this is null, e.g. in airplane mode, and the method then
        // answers not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
