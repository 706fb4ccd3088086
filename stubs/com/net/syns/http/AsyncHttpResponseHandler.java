package com.net.syns.http;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Stand-in for com.net.syns.http.AsyncHttpResponseHandler, a renamed copy of the android-async-http
 * handler (not served by any registry): only the callbacks the app overrides. loopj's byte[]
 * callbacks are handed on as text (UTF-8) to onSuccess(String) and onFailure(Throwable, String),
 * which by default hands on to onFailure(Throwable). Like loopj, the callbacks run on the Looper of
 * the thread that created the handler (the thread that made the call). onStart() is loopj's own.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(toText(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(error, toText(responseBody));
    }

    /** The reply body of a successful request. */
    public void onSuccess(String content) {
    }

    /** A failed request: the error and the reply body, if any (else null). */
    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    public void onFailure(Throwable error) {
    }

    private static String toText(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
