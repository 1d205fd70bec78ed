package com.ixbetro.shell.listener;

/**
 * The functions the game calls in the shell.
 */
public enum ToCallShell {
    /**
     * These values are the ids the game calls with, so they must match the game's side.
     */
    ToShell_GetConfig(1),
    ToShell_GetIdentity(2),
    ToShell_SdkLogin(3);

    private final int value;

    ToCallShell(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
