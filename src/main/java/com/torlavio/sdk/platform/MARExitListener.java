package com.torlavio.sdk.platform;

public interface MARExitListener {

    /** The game shows its own exit confirmation. */
    void onGameExit();
}
