package com.torlavio.sdk.platform;

import com.torlavio.sdk.verify.UToken;

/**
 * The SDK's results, called on the main thread. Init: 1 success, 2 failure. Login: 4 success,
 * 5 failure.
 */
public interface MARInitListener {

    void onInitResult(int result, String msg);

    void onLoginResult(int result, UToken token);

    void onLogout();

    void onSwitchAccount(UToken token);

    void onPayResult(int result, String msg);

    void onRedeemResult(String msg);

    void onResult(int code, String msg);
}
