/*
 * Sends the SDK-login report and records a successful send per account, using a boolean preference
 * keyed by the account string, so that later calls for that account return early.
 */
package com.melneto.qianyun.action;

import android.content.Context;

import com.melneto.qianyun.util.DeviceUtil;
import com.melneto.qianyun.util.HttpConnection;
import com.melneto.qianyun.util.NetUtils;
import com.melneto.qianyun.util.Pair;
import com.melneto.qianyun.util.SharedPreferencesUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class SDKLoginAction implements IAction {
    @Override
    public void handler(final Context context, String gameQN ,String gameId, String... params) {
        // params[1] is the account; the flag defaults to false, so an account that was never sent
        // goes ahead.
        boolean isSend = SharedPreferencesUtil.getBoolean(context, params[1], false);
        if (isSend) {
            //当前数据已经上传过了
            return;
        }
        final List<Pair> pairs = new ArrayList<>();
        pairs.add(new Pair("ACCOUNTS", params[1]));
        pairs.add(new Pair("GAME_QN", gameQN));
        pairs.add(new Pair("MAC", NetUtils.getLocalMacAddress(context)));
        pairs.add(new Pair("IMEI_OR_IDFA", DeviceUtil.getDeviceId(context)));
        pairs.add(new Pair("GAME_ID", gameId));
        // Offline or non-200 reports are stored under "/app/sdkuser.do" without setting the flag,
        // so the next call for the account sends again; a later success through checkData removes
        // the stored record but does not set the flag.
        if (!NetUtils.checkNetWorkStatus(context)) {
            Actions.uploadDataFailed(context, pairs, "/app/sdkuser.do");
            return;
        }
        HttpConnection.create(params[0], pairs, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, String data) {
                if (code == HttpURLConnection.HTTP_OK) {
                    SharedPreferencesUtil.setBoolean(context, params[1], true);
                } else {
                    Actions.uploadDataFailed(context, pairs, "/app/sdkuser.do");
                }
            }
        }).exec(false);
    }
}
