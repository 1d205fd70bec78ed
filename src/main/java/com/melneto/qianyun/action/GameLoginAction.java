/*
 * Sends the role-login report: caller fields taken from params by index, plus game identifiers and
 * device MAC and id, posted to params[0].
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

public class GameLoginAction implements IAction {
    @Override
    public void handler(final Context context, String gameQN ,String gameId,String... params) {
        final List<Pair> pairs = new ArrayList<>();
        // Indexes 1 to 5 must match the array built in EasouTimesHolder.enterGameEvent; a shorter
        // array throws ArrayIndexOutOfBoundsException here on the pool thread.
        pairs.add(new Pair("ACCOUNTS", params[1]));
        pairs.add(new Pair("SERVER_ID", params[2]));
        pairs.add(new Pair("GAME_QN", gameQN));
        pairs.add(new Pair("MAC", NetUtils.getLocalMacAddress(context)));
        pairs.add(new Pair("IMEI_OR_IDFA", DeviceUtil.getDeviceId(context)));
        pairs.add(new Pair("playerId", params[3]));
        pairs.add(new Pair("LOGIN_TIME", params[4]));
        pairs.add(new Pair("GAME_ID", gameId));
        pairs.add(new Pair("uuid", params[5]));
        // When offline, or on a non-200 reply, the pairs are saved under "/app/loginlog.do" so
        // that the next resume resends them with these same key names.
        if (!NetUtils.checkNetWorkStatus(context)) {
            Actions.uploadDataFailed(context, pairs, "/app/loginlog.do");
            return;
        }
        HttpConnection.create(params[0], pairs, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, String data) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Actions.uploadDataFailed(context, pairs, "/app/loginlog.do");
                }
            }
        }).exec(false);
    }
}
