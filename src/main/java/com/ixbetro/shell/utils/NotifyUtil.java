/*
 * Posts and removes status-bar notifications keyed by an integer type id. createNotification
 * builds one that uses all defaults, cancels itself when tapped and, on tap, opens the running
 * activity's class or the package's launch intent; clearNotification and clearAllNotification
 * cancel one id or all.
 */
package com.ixbetro.shell.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbetro.shell.IxbetroHelper;

public class NotifyUtil {

    /**
     * The title and tickerText are the notification's title and text; tickerText is its ticker too.
     */
    public static void createNotification(Context context, int notifyTypeId, String title, String tickerText) {
        String packageNames = "";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.icon = context.getApplicationInfo().icon;

        notification.tickerText = tickerText;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, tickerText);
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up this app's own package name; if that throws NameNotFoundException, nothing
            // is posted.
            packageNames = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
            System.out.println("packageNames = " + packageNames);
            Intent intent = null;
            // With no current activity the launcher intent is used, so a tap still starts the app.
            if (null == IxbetroHelper.getActivity()) {
                intent = packageManager.getLaunchIntentForPackage(packageNames);
            } else {
                intent = new Intent(context, IxbetroHelper.getActivity().getClass());
            }
            // The request code is notifyTypeId, so each type keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras on reuse. A tap opens it.
            notification.contentIntent = PendingIntent.getActivity(context, notifyTypeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            System.out.println("===================createNotification notifyTypeId = " + notifyTypeId);
            // Posting again with the same id replaces the earlier notification instead of adding
            // one; clearNotification needs this id to remove it.
            notificationManager.notify(notifyTypeId, notification);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void clearNotification(Context context, int notifyTypeId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under this id; an unused id does nothing.
        notificationManager.cancel(notifyTypeId);
    }

    public static void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, whatever its id.
        notificationManager.cancelAll();
    }
}
