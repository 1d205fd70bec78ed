package com.ixbetro.shell.listener;

/**
 * The functions the shell calls in the game.
 */
public enum ToCallGame {
    /**
     * These values are the ids the game receives, so they must match the game's side.
     */
    IdentityResult(1),
    RecorderSend2Server(2);

    private final int value;

    ToCallGame(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
