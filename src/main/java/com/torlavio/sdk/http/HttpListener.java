package com.torlavio.sdk.http;

public interface HttpListener {

    /** The body of a 2xx reply. */
    void onSuccess(String data);

    /** No reply, or one outside 2xx. */
    void onFail();
}
