/*
 * Looks up an app string resource by name at runtime; an unknown name gives id 0, which getString
 * rejects by throwing.
 */
package com.ixbetro.util;

import android.content.Context;

public class ResoureUtil {
    /**
     * The app string of that name.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
