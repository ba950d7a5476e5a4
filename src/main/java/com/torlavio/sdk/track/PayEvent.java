/*
 * Posts one payment event, carrying the channel, amount, order ID, product name and device ID, to
 * the domain's pay-event path. It sends the track token and logs the result. It does no checks of
 * its own; AscribeTrack.purchase rejects an empty price, order ID or product name before calling
 * it.
 */
package com.torlavio.sdk.track;

import android.app.Activity;

import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PayEvent {

    private final String TAG = "MARSDK-PayEvent";

    public PayEvent(Activity activity) {

    }

    public void report(String domain, String channelId, String price, String orderId, String productName, String trackDeviceId, String trackToken) {
        try {

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("channelId", channelId);
            // The currency is fixed to CNY, and the price is sent as given, with no conversion.
            paramMap.put("currencyType", "CNY");
            paramMap.put("paymentAmount", price);
            paramMap.put("paymentOrderId", orderId);
            paramMap.put("productName", productName);
            paramMap.put("trackDeviceId", trackDeviceId);

            String url = domain + "/track/mobile/customevent/payEvent";
            MARHttp.postRequest(url, trackToken, paramMap, new HttpListener() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, "pay event result:" + data);
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "pay event fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
