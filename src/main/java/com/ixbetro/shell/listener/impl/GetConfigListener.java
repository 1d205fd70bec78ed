/*
 * Resolves named values for toCall callers: a key stored in the in-memory map wins first, then
 * uuid comes from Config, imei and mac from the device, and any other name from Config with an
 * empty default.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.DeviceUtil;
import com.ixbetro.util.MacAndIPAddress;

import java.util.HashMap;
import java.util.Map;

public class GetConfigListener implements IToCallListener {
    /**
     * Preset with four keys mapped to "", so toCall("appId") returns "" until a value is put and
     * never reaches Config.
     */
    private Map<String,String> eventArgs = new HashMap<String, String>(4);
    public GetConfigListener(){
        eventArgs.put("appId","");
        eventArgs.put("userId","");
        eventArgs.put("channelId","");
        eventArgs.put("gameName","");
    }

    @Override
    public String toCall(String name) {
        if(eventArgs.containsKey(name))return eventArgs.get(name);
                if ("uuid".equals(name)) {
                    return Config.instance().uuid;
                } else if ("imei".equals(name)){
                    return  DeviceUtil.getImei(IxbetroHelper.getActivity());
                }else if ("mac".equals(name)){
                    MacAndIPAddress macAndIPAddress = new MacAndIPAddress(IxbetroHelper.getActivity());
                    return macAndIPAddress.getLocalMacAddress();
                } else {
                    return Config.instance().getString(name, "");
                }
    }
    /**
     * Any key can be stored; putting "mac" here would shadow the device lookup in toCall.
     */
    public void putPushService(String key,String value){
        eventArgs.put(key,value);
    }
    /**
     * It always overwrites the "gameName" entry.
     */
    public void putGameName(String gameName){
        eventArgs.put("gameName",gameName);
    }
}
