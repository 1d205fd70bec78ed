/*
 * Thin static wrappers over one private preferences file, looked up by name on each call, for
 * reading and writing booleans and strings with defaults and for removing a key.
 */
package com.melneto.qianyun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics' one private preferences file: pending payloads per endpoint, sent flags per
 * account.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "easou_times";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit persists the change before it returns, blocking the calling thread; its success
        // result is ignored, and the same holds for each setter and for deleteObj.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void deleteObj(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
