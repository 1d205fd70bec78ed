package com.ixbetro.shell;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.listener.impl.GetIdentityListener;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

/**
 * The shell's launcher activity: sets up the helper and the login SDK, and registers the shell
 * functions the game calls. It is the login handler, so a completed bridge login reaches it.
 */
public class IxbetroActivity extends Activity implements MofangAPI.LoginHandler {
    private static final String TAG = "IxbetroActivity";
    private String identityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs first, because Config.instance() takes its context from the activity set here.
        IxbetroHelper.init(this);
        // The activity is passed as the login handler, so onLoginCompleted is what sets
        // identityId.
        MofangAPI.init(this, this);
        registerShellFunction(ToCallShell.ToShell_GetConfig, new GetConfigListener());
        registerShellFunction(ToCallShell.ToShell_GetIdentity, new GetIdentityListener());
        // This only starts the SDK login. The game gets "" at once, not the login's result.
        registerShellFunction(ToCallShell.ToShell_SdkLogin, new IToCallListener() {
            @Override
            public String toCall(String arg) {
                MofangAPI.getLoginDelegate().login();
                return "";
            }
        });
    }

    /**
     * Registering an id again replaces the earlier listener.
     */
    private void registerShellFunction(ToCallShell function, IToCallListener listener) {
        IxbetroCom.registerShellFunction(function.getValue(), listener);
        Log.i(TAG, "registered shell function " + function + " (" + function.getValue() + ")");
    }

    @Override
    public void onLoginCompleted(EventArgs eventArgs) {
        // Overwritten on each completed login, and null until the first one.
        identityId = eventArgs.getEventData("identityId");
    }

    /**
     * The server selected through the login SDK.
     */
    public int getServerId() {
        // Asked of the SDK on each call, never cached here.
        return MofangAPI.getLoginDelegate().getSelectServerId();
    }

    /**
     * The identityId of the last completed bridge login.
     */
    public String getIdentityId() {
        return identityId;
    }
}
