/*
 * Builds the form fields for one start-up step stat: a fixed action name, the install uuid, the
 * step's name and both channel codes read from Config.
 */
package com.ixbetro.components.stat;

import com.ixbetro.shell.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A stat record for a start-up step.
 */
public class StepStat implements StatData {
    public enum StepType {
        SelectServer, BridgeLogin, BridgeLoginSuccess
    }

    private final StepType type;

    public StepStat(StepType type) {
        this.type = type;
    }

    @Override
    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "startUpStep"));
        // Config.instance() creates the config on first use from IxbetroHelper's activity, so
        // IxbetroHelper.init must have run before this call.
        params.add(new BasicNameValuePair("uuid", Config.instance().uuid));
        // The constant's name is what gets sent, e.g. BridgeLogin, so renaming a constant changes
        // what the server receives.
        params.add(new BasicNameValuePair("step", type.name()));
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(Config.instance().QD_Code1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(Config.instance().QD_Code2)));
        return params;
    }
}
