package com.ixbetro.shell;

import android.os.Handler;
import android.os.Looper;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.utils.NotifyUtil;
import com.ixbetro.util.HttpConnection;

/**
 * The running shell activity and the shell's shared helpers.
 */
public class IxbetroHelper {
    public static boolean isGameStat;
    private static IxbetroActivity activity;
    private static Handler handler;

    /**
     * Must run before getActivity, getHandler, closeService or getExtStoragePath. A second call
     * replaces both the activity and the handler.
     */
    public static void init(IxbetroActivity shellActivity) {
        activity = shellActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    public static IxbetroActivity getActivity() {
        return activity;
    }

    /**
     * A handler on the main thread.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Posts the start-up step to the config's StatUrl in the background.
     */
    public static void statStepOfStartUp(StepStat.StepType type) {
        // With no StatUrl the URL is empty, so the post fails and is only logged. The null
        // listener means the answer is never read.
        HttpConnection.create(Config.instance().getString("StatUrl", ""), new StepStat(type).toHttpParams(), null).exec(true);
    }

    /**
     * The player goes into the game: the shell's notifications are cleared.
     */
    public static void closeService() {
        NotifyUtil.clearAllNotification(activity);
    }

    /**
     * The app's external files folder.
     */
    public static String getExtStoragePath() {
        return activity.getExternalFilesDir(null).getAbsolutePath();
    }
}
