/*
 * Sends the boot report: game identifiers plus device MAC, device id, OS marker and model, posted
 * to params[0], the only element it reads.
 */
package com.melneto.qianyun.action;

import android.content.Context;
import android.os.Build;

import com.melneto.qianyun.util.DeviceUtil;
import com.melneto.qianyun.util.HttpConnection;
import com.melneto.qianyun.util.NetUtils;
import com.melneto.qianyun.util.Pair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class BootAction implements IAction {

    @Override
    public void handler(final Context context, String gameQN,String gameId,String... params) {
        // The list is final so that the callback can save these same pairs under "/app/boot.do"
        // when the server answers with anything but HTTP 200.
        final List<Pair> pairs = new ArrayList<>();
        pairs.add(new Pair("GAME_QN", gameQN));
        pairs.add(new Pair("MAC", NetUtils.getLocalMacAddress(context)));
        pairs.add(new Pair("IMEI_OR_IDFA", DeviceUtil.getDeviceId(context)));
        pairs.add(new Pair("PHONE_OS", "a"));
        pairs.add(new Pair("MOBILE_TYPE", Build.MODEL));
        pairs.add(new Pair("GAME_ID", gameId));
        // With no network the report is queued at once instead of sent; EasouTimesHolder.onResume
        // resends it later.
        if (!NetUtils.checkNetWorkStatus(context)) {
            Actions.uploadDataFailed(context, pairs, "/app/boot.do");
            return;
        }
        HttpConnection.create(params[0], pairs, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(int code, String data) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Actions.uploadDataFailed(context, pairs, "/app/boot.do");
                }
            }
        }).exec(false);
    }
}
