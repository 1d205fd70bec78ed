package com.ixbetro.shell;

import com.ixbetro.shell.listener.IToCallListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import engine.GameEngineStandIn;

/**
 * The bridge between the game engine and the shell, both ways by function id.
 */
public class IxbetroCom {
    /**
     * A concurrent map lets lookups from other threads see registrations. There is one listener
     * per id, and the last one registered wins.
     */
    private static final Map<Integer, IToCallListener> shellFunctions = new ConcurrentHashMap<Integer, IToCallListener>();

    public static void registerShellFunction(int id, IToCallListener listener) {
        shellFunctions.put(id, listener);
    }

    /**
     * The answer of the listener registered for the id, "" when there is none.
     */
    public static String callShellFunction(int id, String arg) {
        IToCallListener listener = shellFunctions.get(id);
        // An unregistered id answers "" rather than failing, so the game cannot tell it from an
        // empty answer.
        return listener == null ? "" : listener.toCall(arg);
    }

    public static void callGameFunction(int id, String data) {
        GameEngineStandIn.onShellCall(id, data);
    }
}
