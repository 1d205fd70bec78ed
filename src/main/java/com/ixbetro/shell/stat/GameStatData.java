/*
 * Builds one game-step stat record and turns it into POST parameters with a fixed action of
 * "gameStep". The private constructor leaves obtain as the only way to create one: one overload
 * takes every value from the caller, the other reads them from the current session. Both take
 * qdCode1 and qdCode2 from Config.
 */
package com.ixbetro.shell.stat;

import com.ixbetro.components.stat.StatData;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.util.StringUtil;
import com.mofang.api.MofangAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameStatData implements StatData {
    public  String uuid;
    public  String identityId;
    public  int lvl;
    public  String playerName;
    public  int step;
    public  int serverId;
    public int qdCode1;
    public int qdCode2;

    private GameStatData() {
    }

    @Override
    public List<NameValuePair> toHttpParams() {
        // Fields go out in this fixed order; int fields become decimal strings, and null string
        // fields are passed as null values.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "gameStep"));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("serverId", String.valueOf(serverId)));
        params.add(new BasicNameValuePair("playerName", playerName));
        params.add(new BasicNameValuePair("lvl", String.valueOf(lvl)));
        params.add(new BasicNameValuePair("identityId", identityId));
        params.add(new BasicNameValuePair("step", String.valueOf(step)));
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(qdCode1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(qdCode2)));

        return params;
    }

    public static StatData obtain(String uuid, int serverId, String playerName, int lvl, String identity, int step) {
        GameStatData data = new GameStatData();
        data.uuid = uuid;
        data.identityId = identity;
        data.lvl = lvl;
        data.playerName = playerName;
        data.step = step;
        data.serverId = serverId;
        data.qdCode1 = Config.instance().QD_Code1;
        data.qdCode2 = Config.instance().QD_Code2;
        return data;
    }

    public static StatData obtain(int step) {
        GameStatData data = new GameStatData();
        data.uuid = Config.instance().uuid;
        // identityId and serverId come from the current activity, so getActivity must be non-null
        // here.
        data.identityId = IxbetroHelper.getActivity().getIdentityId();
        // lvl is set only when the player info value is numeric; otherwise it stays 0, so a level
        // such as "abc" sends lvl=0.
        if (StringUtil.isNumber(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"))) {
            data.lvl = Integer.valueOf(MofangAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
        }
        data.playerName = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
        data.step = step;
        data.serverId = IxbetroHelper.getActivity().getServerId();
        data.qdCode1 = Config.instance().QD_Code1;
        data.qdCode2 = Config.instance().QD_Code2;
        return data;
    }
}
