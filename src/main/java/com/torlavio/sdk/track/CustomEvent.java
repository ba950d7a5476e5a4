/*
 * Posts one custom attribution event. It checks the event name, packs the channel, event name,
 * JSON payload and device ID into form parameters, and sends them to the domain's custom-event
 * path. Only the outcome is logged, with no token and no retry.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {

    private final String TAG = "MARSDK-CustomEvent";

    /**
     * The activity is accepted but not stored; only report's arguments reach the request.
     */
    public CustomEvent(Activity activity) {

    }

    public void report(String domain, String trackDeviceId, String channelId, String event, String param) {

        // A null or empty event name ends the call with no request, while other null values such
        // as trackDeviceId go into the map as they are.
        if (TextUtils.isEmpty(event)) {
            Log.d(TAG, "event name is null ,report fail");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("channelId", channelId);
        paramMap.put("customEvent", event);
        paramMap.put("extraJsonParam", param);
        paramMap.put("trackDeviceId", trackDeviceId);

        String url = domain + "/track/mobile/customevent/customEvent";
        // This overload takes no token, unlike the login, register and pay reports.
        MARHttp.postRequest(url, paramMap, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "report suc");
            }

            @Override
            public void onFail() {
                Log.d(TAG, "report fail");
            }
        });

    }
}
