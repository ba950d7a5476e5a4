package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.log.Log;

/**
 * Stand-in for the ad-control service, which is not rebuilt. The player is not ad-free (unpaid)
 * unless a test's own call sets it; the request for ad-control info is only logged.
 */
public class MggControl {

    private static final String TAG = "MARSDK-MggControl";

    private static final MggControl instance = new MggControl();

    private boolean freeFlag;

    public static MggControl getInstance() {
        return instance;
    }

    /** Whether the player is ad-free. */
    public boolean getFreeFlag() {
        return freeFlag;
    }

    /** For tests only. */
    public void setFreeFlag(boolean freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void reqAdControlInfo() {
        Log.d(TAG, "request ad control info");
    }
}
