/*
 * Reads the telephony device id through the activity's TelephonyManager, turning a null id into an
 * empty string for callers.
 */
package com.ixbetro.shell.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    /**
     * The telephony device id, "" when there is none.
     */
    public static String getImei(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        return imei == null ? "" : imei;
    }
}
