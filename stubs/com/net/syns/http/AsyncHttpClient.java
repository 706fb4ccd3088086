package com.net.syns.http;

/**
 * Stand-in for com.net.syns.http.AsyncHttpClient, a renamed copy of the android-async-http client
 * (not served by any registry): hands every request on to com.loopj.android:android-async-http 1.4.11.
 * The app calls post(url, params, handler) and get(url, params, handler), which this class inherits.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
