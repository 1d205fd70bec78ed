package com.mofang.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN for the login SDK (a sign-in service, not rebuilt here). It signs nobody in: a run gives
 * it the login params, the servers' info and the player's info with the plain setters below, and
 * reads whether the shell asked for an SDK login with getLoginRequests().
 */
public class MofangAPI {
    private static Context context;
    private static LoginHandler loginHandler;
    private static LoginDelegate loginDelegate = new LoginDelegate();
    private static final CommonDelegate commonDelegate = new CommonDelegate();

    public interface LoginHandler {
        void onLoginCompleted(EventArgs eventArgs);
    }

    public static class CommonDelegate {
        /**
         * A real Toast, shown on the main thread.
         */
        public void showToast(final String text, final int duration) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static class LoginDelegate {
        private int selectServerId;
        private final Map<String, String> loginParams = new HashMap<String, String>();
        private final Map<Integer, JSONObject> serverInfo = new HashMap<Integer, JSONObject>();
        private final Map<String, String> playerInfo = new HashMap<String, String>();
        private int loginRequests;

        public void setSelectServerId(int serverId) {
            selectServerId = serverId;
        }

        public int getSelectServerId() {
            return selectServerId;
        }

        /**
         * Empty until a run signs in with setLoginParams.
         */
        public Map<String, String> loginParams() {
            return loginParams;
        }

        public void setLoginParams(Map<String, String> params) {
            loginParams.putAll(params);
        }

        /**
         * The info a run gave for that server, empty when none.
         */
        public JSONObject getSelectServerInfo(int serverId) {
            JSONObject info = serverInfo.get(serverId);
            return info == null ? new JSONObject() : info;
        }

        public void setServerInfo(int serverId, JSONObject info) {
            serverInfo.put(serverId, info);
        }

        /**
         * A key of the selected server's info, null when it has none.
         */
        public String getServerByKey(String key) {
            return getSelectServerInfo(selectServerId).optString(key, null);
        }

        public String getPlayerInfoByKey(String key) {
            return playerInfo.get(key);
        }

        public void setPlayerInfo(String key, String value) {
            playerInfo.put(key, value);
        }

        public void login() {
            loginRequests++;
            Log.i("MofangAPI", "SDK login asked");
        }

        public int getLoginRequests() {
            return loginRequests;
        }
    }

    /**
     * Set up on each shell start, signed out.
     */
    public static void init(Context appContext, LoginHandler handler) {
        context = appContext;
        loginHandler = handler;
        loginDelegate = new LoginDelegate();
    }

    public static CommonDelegate getCommonDelegate() {
        return commonDelegate;
    }

    public static LoginDelegate getLoginDelegate() {
        return loginDelegate;
    }

    public static LoginHandler getLoginHandler() {
        return loginHandler;
    }
}
