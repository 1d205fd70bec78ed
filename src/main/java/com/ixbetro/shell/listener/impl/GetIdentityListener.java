/*
 * Handles the game's server choice: it records the selected server id, builds login parameters,
 * posts them to an identity endpoint and, on a reply whose code is "0", passes the reply to the
 * login handler and back to the game. A background thread separately reads whether stats are
 * enabled for that server. A progress dialog, kept in a field across calls, appears only if the
 * request is still pending after 200 ms; the longTime flag links that delayed show to the HTTP
 * callback. Every path returns an empty string.
 */
package com.ixbetro.shell.listener.impl;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.util.HttpConnection;
import com.ixbetro.util.ResoureUtil;
import com.ixbetro.util.StringUtil;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIdentityListener implements IToCallListener {
    private ProgressDialog loading = null;
    /**
     * Cleared by the HTTP callback; the delayed task checks it, so a reply arriving before 200 ms
     * stops the dialog from appearing.
     */
    private boolean longTime = true;

    @Override
    public String toCall(final String arg) {
        if (StringUtil.isEmpty(arg)) {
            MofangAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "selectServer"), Toast.LENGTH_SHORT);
            return "";
        } else {
            IxbetroHelper.statStepOfStartUp(StepStat.StepType.SelectServer);
        }
        // arg must be a decimal integer; a value such as "12a" makes Integer.valueOf throw
        // NumberFormatException.
        final int serverId = Integer.valueOf(arg);
        //通知服务器,选服相关数据
        MofangAPI.getLoginDelegate().setSelectServerId(serverId);
        //生成用户标识请求参数
        Map<String, String> dataMap = MofangAPI.getLoginDelegate().loginParams();
        // No login parameters means no usable session, so the user is told to log in again and the
        // shell's SDK login is triggered instead of the request.
        if (null == dataMap || dataMap.isEmpty()) {
            MofangAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "loginAgain"), Toast.LENGTH_SHORT);
            IxbetroCom.callShellFunction(ToCallShell.ToShell_SdkLogin.getValue(), "");
            return "";
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("serverId", String.valueOf(serverId)));
        // Every entry is sent after serverId, including a "url" entry when present, which also
        // picks the endpoint below.
        for (Map.Entry<String, String> m : dataMap.entrySet()) {
            params.add(new BasicNameValuePair(m.getKey(), m.getValue()));
        }
        String identityUrl = dataMap.containsKey("url") ? dataMap.get("url") : Config.instance().BridgeUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject selectServerInfo = MofangAPI.getLoginDelegate().getSelectServerInfo(serverId);
                try {
                    // On a JSON error isGameStat keeps its previous value.
                    IxbetroHelper.isGameStat = selectServerInfo.getInt("isOpenStat") == 1;
                } catch (JSONException e) {
                    Log.e("GetIdentityListener", "json 格式有误      json:" + selectServerInfo, e);
                }
            }
        }).start();
        // A dialog already on screen is dismissed and this call sends no request; only the else
        // branch contacts the server.
        if (null != loading && loading.isShowing()) {
            loading.dismiss();
        } else {
            longTime = true;
            IxbetroHelper.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (longTime) {
                        if (loading == null) {
                            loading = ProgressDialog.show(IxbetroHelper.getActivity(), "", ResoureUtil.getString(IxbetroHelper.getActivity(), "requestLoginServer"));
                            loading.setCancelable(true);
                        } else {
                            loading.show();
                        }
                    }
                }
            }, 200);

            HttpConnection.create(identityUrl, params, new HttpConnection.CallbackListener() {
                @Override
                public void callBack(int state, String data) {
                    // Example: a reply at 150 ms sets this false before the 200 ms task runs, so
                    // no dialog is shown; a reply at 500 ms finds the dialog shown, and the task
                    // below dismisses it 100 ms later.
                    longTime = false;
                    IxbetroHelper.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null && loading.isShowing()) loading.dismiss();
                        }
                    }, 100);
                    // A non-200 status or empty body ends here with a toast; the game is not told.
                    if (state != HttpURLConnection.HTTP_OK || StringUtil.isEmpty(data)) {
                        MofangAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "LoginServerConnectFailed"), Toast.LENGTH_SHORT);
                        return;
                    }
                    EventArgs eventArgs = new EventArgs();
                    try {
                        JSONObject json = new JSONObject(data);
                        // Copies each top-level key into EventArgs; a parse error keeps the keys
                        // already added and still falls through to the code check.
                        Iterator<String> itor = json.keys();
                        String key = null;
                        while (itor.hasNext()) {
                            key = itor.next();
                            eventArgs.addEventData(key, json.getString(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("GetIdentityListener", "json 格式有误      json:" + data, e);
                    }

                    //logined success
                    if ("0".equals(eventArgs.getEventData("code"))) {
                        // The game receives the raw reply string, not the parsed EventArgs.
                        MofangAPI.getLoginHandler().onLoginCompleted(eventArgs);

                        IxbetroCom.callGameFunction(ToCallGame.IdentityResult.getValue(), data);
                        IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLoginSuccess);
                    } else {
                        MofangAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "LoginServerLoginFailed"), Toast.LENGTH_SHORT);
                    }
                }
            }).exec(true);
            IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLogin);
            IxbetroHelper.closeService();
        }
        return "";
    }
}
