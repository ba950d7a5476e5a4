/*
 * Sends appKey, channelId and the device's ANDROID_ID to domain + "/track/mobile/activate" and
 * turns the reply into a yes/no result. Success needs a 2xx reply whose JSON has status 200; the
 * listener then gets the "data" object re-serialized as text. A reply that isn't JSON, lacks those
 * fields or has another status gives false with the raw body, and a failed request gives false
 * with null.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.provider.Settings;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activates the device with the attribution server, which answers its trackDeviceId and trackToken.
 */
public class Activate {

    public interface ActivateListener {
        /** result: a JSON text with trackDeviceId and trackToken when successful. */
        void onResult(boolean successful, String result);
    }

    private final String channelId;
    private final String appKey;
    private final String domain;

    public Activate(String channelId, String appKey, String domain) {
        this.channelId = channelId;
        this.appKey = appKey;
        this.domain = domain;
    }

    public void activate(Activity activity, final ActivateListener listener) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appKey", appKey);
        paramMap.put("channelId", channelId);
        // The tests set this value through Host.setDeviceId and look for it in the request body.
        paramMap.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

        String url = domain + "/track/mobile/activate";
        MARHttp.postRequest(url, paramMap, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws when status is missing or not numeric; the catch then falls
                    // through to the failure result below.
                    if (jsonObject.getInt("status") == 200) {
                        listener.onResult(true, jsonObject.getJSONObject("data").toString());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onResult(false, data);
            }

            @Override
            public void onFail() {
                listener.onResult(false, null);
            }
        });
    }
}
