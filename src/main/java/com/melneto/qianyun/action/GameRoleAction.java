/*
 * Sends the role-creation report: account, registration time, nickname, server and player id from
 * params, together with game identifiers and device MAC and id, posted to params[0].
 */
package com.melneto.qianyun.action;

import android.content.Context;

import com.melneto.qianyun.util.DeviceUtil;
import com.melneto.qianyun.util.HttpConnection;
import com.melneto.qianyun.util.NetUtils;
import com.melneto.qianyun.util.Pair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GameRoleAction implements IAction {
    @Override
    public void handler(final Context context, String gameQN ,String gameId,String... params) {
        final List<Pair> pairs = new ArrayList<>();
        // Index order follows EasouTimesHolder.createdRoleEvent: account, regTime, nickname,
        // serverId and playerId at 1 to 5.
        pairs.add(new Pair("ACCOUNTS", params[1]));
        pairs.add(new Pair("REG_TIME", params[2]));
        pairs.add(new Pair("NICKNAME", params[3]));
        pairs.add(new Pair("SERVER_ID", params[4]));
        pairs.add(new Pair("playerId", params[5]));
        pairs.add(new Pair("GAME_QN", gameQN));
        pairs.add(new Pair("MAC", NetUtils.getLocalMacAddress(context)));
        pairs.add(new Pair("IMEI_OR_IDFA", DeviceUtil.getDeviceId(context)));
        pairs.add(new Pair("GAME_ID", gameId));
        // Offline or failed reports are stored under "/app/gamerole.do"; these key names become
        // the JSON keys that checkData later sends back unchanged.
        if (!NetUtils.checkNetWorkStatus(context)) {
            Actions.uploadDataFailed(context, pairs, "/app/gamerole.do");
            return;
        }
        HttpConnection.create(params[0], pairs, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, String data) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Actions.uploadDataFailed(context, pairs, "/app/gamerole.do");
                }
            }
        }).exec(false);
    }
}
