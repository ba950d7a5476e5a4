/*
 * Reports a login to the attribution server once the account ID, channel and device ID are all
 * present. If any is missing, it retries a few times on a timer. The account ID is read from
 * MARSDK on each attempt, while the other values stay fixed from the first call.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class LoginEvent {

    private final String TAG = "MARSDK-LoginEvent";

    /**
     * Counts the retries already run; it is shared by all report calls on the same instance.
     */
    private int retryTime;

    public LoginEvent(Activity activity) {

    }

    public void report(String domain, String channelId, String trackDeviceId, String trackToken) {

        // Read again on every attempt, so a retry can succeed once MARSDK has the server user ID.
        String accountId = MARSDK.getInstance().getSeverUserID();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(trackDeviceId)) {
            Log.d(TAG, "login event fail,params is null");
            delayRetry(domain, channelId, trackDeviceId, trackToken);
            return;
        }

        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("accountId", accountId);
            paramMap.put("channelId", channelId);
            paramMap.put("trackDeviceId", trackDeviceId);

            String url = domain + "/track/mobile/customevent/loginEvent";
            MARHttp.postRequest(url, trackToken, paramMap, new HttpListener() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, "login event result:" + data);
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "login event fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayRetry(final String domain, final String channelId, final String trackDeviceId, final String trackToken) {
        // With a limit of 2, there are at most three attempts: the first report plus two retries
        // spaced 2500 ms apart. A third miss logs the final failure.
        if (retryTime >= 2) {
            Log.d(TAG, "login event fail final");
            return;
        }

        // new Handler() binds to the looper of the thread calling delayRetry, so that thread must
        // have a looper, and the retry runs on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryTime += 1;
                report(domain, channelId, trackDeviceId, trackToken);
            }
        }, 2500);
    }
}
