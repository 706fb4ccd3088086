package com.net.syns.http;

/**
 * Stand-in for com.net.syns.http.RequestParams, a renamed copy of the android-async-http request
 * parameters (not served by any registry): the app only calls put(String, String), inherited from
 * com.loopj.android.http.RequestParams (form fields for a post, query string for a get).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
