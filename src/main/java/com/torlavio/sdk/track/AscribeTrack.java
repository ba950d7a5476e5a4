/*
 * Sends attribution events for the game. The constructor reads the app key, channel and domain
 * from SDKParams and runs an activation that yields a device ID and a token. The login, purchase
 * and customEvent hooks pass these values to LoginEvent, RegisterEvent, PayEvent and CustomEvent
 * to build their reports. On login, a register event is also sent while no accountId is stored;
 * RegisterEvent stores one on success. The other IAction hooks have empty bodies.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.IAction;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 归因统计
 * */

public class AscribeTrack implements IAction {

    private final String TAG = "MARSDK-AscribeTrack";

    private String appKey;
    private String channelId;
    private String domain;

    /**
     * Filled only by an activation that succeeds and parses; until then it is null, and it is
     * passed as it stands into every report.
     */
    private String trackDeviceId;
    private String trackToken;
    /**
     * Set in activate, so it stays null if the constructor returns early.
     */
    private Activity activity;

    public AscribeTrack(Activity activity) {


        SDKParams sdkParams = MARSDK.getInstance().getSDKParams();
        // Without params the constructor returns before activate, so activity, trackDeviceId and
        // trackToken all stay null.
        if (sdkParams == null) {
            Log.d(TAG, "init fail,params is null");
            return;
        }

        // A missing key gives an empty string rather than null; an empty domain is replaced by the
        // built-in default below.
        this.appKey = sdkParams.contains("MAR_AscribeTrack_APPKEY") ? sdkParams.getString("MAR_AscribeTrack_APPKEY") : "";
        this.channelId = sdkParams.contains("MAR_AscribeTrack_CHANNELID") ? sdkParams.getString("MAR_AscribeTrack_CHANNELID") : "";
        this.domain = sdkParams.contains("MAR_AscribeTrack_DOMAIN") ? sdkParams.getString("MAR_AscribeTrack_DOMAIN") : "";

        if (TextUtils.isEmpty(domain))
            domain = "https://cloud.ascmob.cn";

        activate(activity);
    }

    private void activate(final Activity activity) {
        this.activity = activity;
        final Activate activate = new Activate(channelId, appKey, domain);

        // The listener receives a success flag and the response text; fields are read with
        // optString, so a missing field becomes an empty string, not null.
        activate.activate(activity, (successful, result) -> {
            if (successful) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    trackDeviceId = jsonObject.optString("trackDeviceId");
                    trackToken = jsonObject.optString("trackToken");
                    Log.d(TAG, "init suc,activate!");
                    // This return skips the failure log below. A parse error falls through to it.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "activate fail");
        });
    }

    @Override
    public void register(SDKParams sdkParams) {

    }

    @Override
    public void login(SDKParams sdkParams) {
        Log.d(TAG, "login event");

        LoginEvent loginEvent = new LoginEvent(activity);
        // The login report goes out on every login and uses trackDeviceId as it is now, so a login
        // before activation sends null, and LoginEvent's retries reuse that same value.
        loginEvent.report(domain, channelId, trackDeviceId, trackToken);

        // An empty stored accountId means none has been saved yet, so a register event is sent
        // too; after RegisterEvent stores one, this branch stops firing.
        String accountId = StoreUtils.getString(activity, "accountId");
        if(TextUtils.isEmpty(accountId)) {
            Log.d(TAG, "register event");
            RegisterEvent registerEvent = new RegisterEvent(activity);
            registerEvent.report(domain, channelId, trackDeviceId, trackToken);
        }
    }

    @Override
    public void buy(SDKParams sdkParams) {

    }

    @Override
    public void purchase(SDKParams sdkParams) {
        Log.d(TAG, "pay event");
        if (sdkParams == null) {
            Log.d(TAG, "pay event fail");
            return;
        }

        String price = sdkParams.getString("price");
        String orderID = sdkParams.getString("orderID");
        String productName = sdkParams.getString("productName");

        // All three fields must be non-empty; if any one is missing, the event is dropped with a
        // log and no network call.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(orderID) || TextUtils.isEmpty(productName)){
            Log.d(TAG, "pay event fail,params is null");
            return;
        }

        PayEvent payEvent = new PayEvent(activity);
        payEvent.report(domain, channelId, price, orderID, productName, trackDeviceId, trackToken);

    }

    @Override
    public void createRole(SDKParams sdkParams) {

    }

    @Override
    public void enterGame(SDKParams sdkParams) {

    }

    @Override
    public void levelUp(SDKParams sdkParams) {

    }

    @Override
    public void task(SDKParams sdkParams) {

    }

    @Override
    public void customEvent(String className, SDKParams sdkParams) {
        Log.d(TAG, "custom name:" + className);
        try {
            JSONObject jsonObject = new JSONObject();

            if (sdkParams != null) {
                // Each config entry becomes a string property of the JSON payload; with null
                // params the payload is just {}.
                Map<String, String> param = sdkParams.getConfings();
                for(String key : param.keySet()) {
                    jsonObject.put(key, param.get(key));
                }
            }

            CustomEvent customEvent = new CustomEvent(activity);
            // CustomEvent.report takes trackDeviceId before channelId, a different argument order
            // from the other event classes.
            customEvent.report(domain, trackDeviceId, channelId, className, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEvent(String extData, JSONObject result) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers true for every method name, including hooks whose bodies are empty.
        return true;
    }
}
