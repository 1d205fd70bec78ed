/*
 * Wraps a context in order to read the Wi-Fi MAC address from the application context's
 * WifiManager connection info, returned as the platform reports it.
 */
package com.ixbetro.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacAndIPAddress {
    private final Context context;

    public MacAndIPAddress(Context context) {
        this.context = context;
    }

    /**
     * The Wi-Fi MAC address.
     */
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
