/*
 * Sends one JSON POST per call on a new thread and reports the outcome on the main looper. The
 * worker opens the connection, writes the params map as a JSON object and reads the whole body
 * only for a 2xx status. Any other status, or any exception, leaves body null. The main-thread
 * step then calls onSuccess when body is non-null and onFail otherwise, so exactly one listener
 * method runs per request.
 */
package com.torlavio.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torlavio.sdk.log.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Posts the params as a JSON object on a worker thread and calls the listener on the main thread.
 */
public class MARHttp {

    private static final String TAG = "MARSDK-Http";

    public static void postRequest(String url, Map<String, String> params, HttpListener listener) {
        postRequest(url, null, params, listener);
    }

    /** A token, where there is one, goes in the "token" header. */
    public static void postRequest(final String url, final String token, final Map<String, String> params, final HttpListener listener) {
        // Created on the calling thread but bound to the main looper, so the listener runs on the
        // main thread whichever thread called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (!TextUtils.isEmpty(token))
                    conn.setRequestProperty("token", token);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        // The \A delimiter makes next() return the whole stream as one token. An
                        // empty body gives "", which still counts as success, because only null
                        // means failure.
                        body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    }
                } else {
                    Log.d(TAG, url + " answered " + code);
                }
                conn.disconnect();
            } catch (Exception e) {
                Log.d(TAG, url + " failed: " + e);
            }

            // The posted lambda needs an effectively final copy of body.
            final String data = body;
            mainHandler.post(() -> {
                if (data != null)
                    listener.onSuccess(data);
                else
                    listener.onFail();
            });
        }).start();
    }
}
