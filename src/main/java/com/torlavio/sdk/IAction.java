/*
 * Declares the events a plug-in receives: one method per game event taking the call's SDKParams,
 * plus a custom event named freely, an event report carrying a JSON result, and a support check by
 * method name.
 */
package com.torlavio.sdk;

import org.json.JSONObject;

/**
 * A plug-in that the SDK hands the game's events to.
 */
public interface IAction {

    void register(SDKParams sdkParams);

    void login(SDKParams sdkParams);

    void buy(SDKParams sdkParams);

    void purchase(SDKParams sdkParams);

    void createRole(SDKParams sdkParams);

    void enterGame(SDKParams sdkParams);

    void levelUp(SDKParams sdkParams);

    void task(SDKParams sdkParams);

    void customEvent(String className, SDKParams sdkParams);

    void reportEvent(String extData, JSONObject result);

    boolean isSupportMethod(String methodName);
}
