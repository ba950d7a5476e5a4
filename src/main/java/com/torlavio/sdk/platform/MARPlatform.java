package com.torlavio.sdk.platform;

import android.app.Activity;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.UserExtraData;

import java.io.IOException;

/**
 * The game's entry to the SDK. A Unity game calls in from its own thread, so the channel's work and
 * every listener call run on the activity's UI thread.
 */
public class MARPlatform {

    private static final MARPlatform instance = new MARPlatform();

    private Activity activity;
    private MARInitListener listener;

    public static MARPlatform getInstance() {
        return instance;
    }

    public void init(final Activity activity, final MARInitListener listener) {
        this.activity = activity;
        this.listener = listener;
        activity.runOnUiThread(() -> {
            try {
                MARSDK.getInstance().init(activity);
            } catch (IOException e) {
                listener.onInitResult(2, "config can't be read: " + e.getMessage());
                return;
            }
            listener.onInitResult(1, "init success");
        });
    }

    public void login(final Activity activity) {
        activity.runOnUiThread(() -> ChannelSDK.getInstance().login(activity, token -> {
            if (token == null) {
                listener.onLoginResult(5, null);
                return;
            }
            MARSDK.getInstance().onLoginSuccess(token);
            listener.onLoginResult(4, token);
        }));
    }

    /** Switching account signs in anew, or gives null when cancelled; logging out forgets the user. */
    public void showAccountCenter() {
        activity.runOnUiThread(() -> ChannelSDK.getInstance().showAccountCenter(activity, token -> {
            if (token != null)
                MARSDK.getInstance().onLoginSuccess(token);
            listener.onSwitchAccount(token);
        }, () -> {
            MARSDK.getInstance().onLogout();
            listener.onLogout();
        }));
    }

    /** The channel has no exit screen of its own, so the game shows its own. */
    public void exitSDK(final MARExitListener exitListener) {
        activity.runOnUiThread(exitListener::onGameExit);
    }

    public boolean realNameRegister() {
        return ChannelSDK.getInstance().realNameRegister();
    }

    public boolean isSupportExit() {
        return ChannelSDK.getInstance().isSupportExit();
    }

    public void submitExtraData(final UserExtraData extraData) {
        activity.runOnUiThread(() -> ChannelSDK.getInstance().submitExtraData(extraData));
    }

    public void setPropDeliveredComplete(final String propID) {
        activity.runOnUiThread(() -> ChannelSDK.getInstance().setPropDeliveredComplete(propID));
    }
}
