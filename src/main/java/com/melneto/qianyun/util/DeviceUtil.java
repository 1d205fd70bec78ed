/*
 * Reads the telephony device id from the context's TelephonyManager and turns a null id into an
 * empty string, so callers always get text.
 */
package com.melneto.qianyun.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * The telephony device id, "" when there is none.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = manager.getDeviceId();
        return deviceId == null ? "" : deviceId;
    }
}
