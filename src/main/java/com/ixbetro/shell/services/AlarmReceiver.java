/*
 * Turns a matching alarm broadcast into a notification, using the intent's "index", "name" and
 * "description" extras as id, title and text; other actions and null intents are ignored.
 */
package com.ixbetro.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbetro.shell.utils.NotifyUtil;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String broadcast_action = "com.ixbetro.shell.services.alarmaction";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            System.out.println("AlarmReceiver ===================> intent is null");
            return;
        }
        String action = intent.getAction();
        if (action != null && action.equals(broadcast_action)) {
            // A missing index becomes 0, and equal ids replace the earlier notification.
            int notifyTypeId = intent.getIntExtra("index", 0);
            NotifyUtil.createNotification(context, notifyTypeId, intent.getStringExtra("name"), intent.getStringExtra("description"));
        }
    }
}
