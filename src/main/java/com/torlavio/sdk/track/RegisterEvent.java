/*
 * Reports a registration to the attribution server. When the server answers with status 200, it
 * stores the returned accountId through StoreUtils; AscribeTrack.login checks that key to decide
 * whether to register again. A missing account ID, channel or device ID triggers the same timed
 * retry as LoginEvent.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEvent {

    private final String TAG = "MARSDK-RegisterEvent";

    private int retryTime;

    /**
     * Kept so the success handler can write the accountId to storage.
     */
    private final Activity activity;

    public RegisterEvent(Activity activity) {
        this.activity = activity;
    }

    public void report(String domain, String channelId, String trackDeviceId, String trackToken) {

        String accountId = MARSDK.getInstance().getSeverUserID();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(trackDeviceId)) {
            Log.d(TAG, "register event fail,params is null");
            delayRetry(domain, channelId, trackDeviceId, trackToken);
            return;
        }

        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("accountId", accountId);
            paramMap.put("channelId", channelId);
            paramMap.put("trackDeviceId", trackDeviceId);

            String url = domain + "/track/mobile/customevent/registerEvent";
            MARHttp.postRequest(url, trackToken, paramMap, new HttpListener() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, "register event result:" + data);

                    // An empty body counts as a failure and nothing is stored, so the next login
                    // tries to register again.
                    if (TextUtils.isEmpty(data)) {
                        Log.d(TAG, "register event fail");
                        return;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The ID is stored only for status 200 with a data.accountId string; a
                            // missing field throws JSONException, which is caught below, and also
                            // leaves nothing stored.
                            if (jsonObject.getInt("status") == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // This local shadows the outer accountId, so the value stored is
                                // the one the server returns, not the one that was sent.
                                String accountId = dataObject.getString("accountId");
                                StoreUtils.putString(activity, "accountId", accountId);
                                Log.d(TAG, "register event suc");
                                return;
                            } else {
                                Log.d(TAG, "register event fail");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "register event fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as LoginEvent: retryTime reaches 2 after two retries, so a third miss ends with
     * the final log.
     */
    private void delayRetry(final String domain, final String channelId, final String trackDeviceId, final String trackToken) {
        if (retryTime >= 2) {
            Log.d(TAG, "register event fail final");
            return;
        }

        // The Handler binds to the calling thread's looper; each run increments the count, then
        // calls report with the original arguments.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryTime += 1;
                report(domain, channelId, trackDeviceId, trackToken);
            }
        }, 2500);
    }
}
