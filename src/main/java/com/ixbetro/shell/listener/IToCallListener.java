package com.ixbetro.shell.listener;

/**
 * A shell function that the game calls by id through IxbetroCom.callShellFunction.
 */
public interface IToCallListener {
    /**
     * The returned string goes back to the game as the call's answer.
     */
    String toCall(String arg);
}
