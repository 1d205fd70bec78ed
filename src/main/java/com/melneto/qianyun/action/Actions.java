/*
 * Holds one shared handler instance per event type, plus a helper that saves a failed report's
 * pairs as a JSON string in preferences, keyed by endpoint path, for EasouTimesHolder.checkData to
 * resend.
 */
package com.melneto.qianyun.action;

import android.content.Context;

import com.melneto.qianyun.EasouTimesHolder;
import com.melneto.qianyun.util.Pair;
import com.melneto.qianyun.util.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Actions {

    public static final IAction BOOT_ACTION = new BootAction();

    public static final IAction GAME_LOGIN_ACTION = new GameLoginAction();

    public static final IAction GAME_ROLE_ACTION = new GameRoleAction();

    public static final IAction SDK_LOGIN_ACTION = new SDKLoginAction();

    public static void uploadDataFailed(Context context, List<Pair> params, String filename) {
        JSONObject json = new JSONObject();
        for (Pair pair : params) {
            try {
                // A pair whose put throws is logged and skipped while the rest are still saved; a
                // null value leaves its key out of the JSON.
                json.put(pair.key, pair.value);
            } catch (JSONException e) {
                EasouTimesHolder.error("", e);
            }
        }
        SharedPreferencesUtil.setString(context, filename, json.toString());
    }
}
