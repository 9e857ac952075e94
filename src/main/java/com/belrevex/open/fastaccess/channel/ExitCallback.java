package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {

    /**
     * The channel has closed the game with its own exit screen.
     */
    void onExitSuccess(String msg);

    /**
     * The channel has no exit screen, so the game shows its own.
     */
    void onCustomExit(String msg);
}
