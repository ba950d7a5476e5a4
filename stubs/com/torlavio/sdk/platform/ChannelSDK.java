package com.torlavio.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the channel's services (sign-in, account centre, real-name, exit, prop delivery),
 * which are not rebuilt. Sign-in is a plain dialog that signs in the device's guest account.
 */
public class ChannelSDK {

    private static final String TAG = "MARSDK-Channel";

    private static final ChannelSDK instance = new ChannelSDK();

    private UToken account;

    public static ChannelSDK getInstance() {
        return instance;
    }

    /** Sign in: the guest account with a fresh token, or null when cancelled. */
    public void login(Activity activity, Consumer<UToken> listener) {
        signIn(activity, false, listener);
    }

    private void signIn(final Activity activity, final boolean newGuest, final Consumer<UToken> listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Channel sign-in")
                .setCancelable(false)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    String userID = StoreUtils.getString(activity, "guestUserID");
                    if (newGuest || TextUtils.isEmpty(userID)) {
                        userID = UUID.randomUUID().toString();
                        StoreUtils.putString(activity, "guestUserID", userID);
                    }
                    account = new UToken(userID, "guest-" + userID.substring(0, 8), UUID.randomUUID().toString());
                    listener.accept(account);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.accept(null))
                .show();
    }

    /** Switch account signs in a new guest account; log out forgets the account. */
    public void showAccountCenter(final Activity activity, final Consumer<UToken> onSwitch, final Runnable onLogout) {
        new AlertDialog.Builder(activity)
                .setTitle("Account centre")
                .setPositiveButton("Switch account", (dialog, which) -> signIn(activity, true, onSwitch))
                .setNegativeButton("Log out", (dialog, which) -> {
                    account = null;
                    onLogout.run();
                })
                .show();
    }

    public boolean realNameRegister() {
        return account != null;
    }

    public boolean isSupportExit() {
        return true;
    }

    public void submitExtraData(UserExtraData extraData) {
        Log.d(TAG, "submitExtraData " + extraData);
    }

    public void setPropDeliveredComplete(String propID) {
        Log.d(TAG, "setPropDeliveredComplete " + propID);
    }

    public void onLifecycle(String event) {
        Log.d(TAG, event);
    }
}
