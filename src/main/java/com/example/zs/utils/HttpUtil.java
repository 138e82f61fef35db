/*
 * Routes all requests through one static AsyncHttpClient, so every caller shares its connection
 * setup and its six-second timeout. Each overload forwards a URL, optional parameters and a
 * response handler to the matching get or post on that client. Calls return at once, and results
 * arrive later through the handler's callbacks.
 */
package com.example.zs.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

public class HttpUtil {
    private static AsyncHttpClient httpclient = new AsyncHttpClient();
    static {
        // 6 * 1000 ms is six seconds; it is set once, at class load, before any request can run.
        httpclient.setTimeout(6 * 1000);
    }

    public static void get(String urlString, AsyncHttpResponseHandler res) {
        httpclient.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params,
                           AsyncHttpResponseHandler res) {
        httpclient.get(urlString, params, res);
    }

    public static void get(String urlString, JsonHttpResponseHandler res) {
        httpclient.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params,
                           JsonHttpResponseHandler res) {
        httpclient.get(urlString, params, res);
    }

    public static void get(String uString, BinaryHttpResponseHandler bHandler) {
        httpclient.get(uString, bHandler);
    }

    public static void post(String uString, RequestParams params,
                            JsonHttpResponseHandler bHandler) {
        httpclient.post(uString, params, bHandler);
    }

    public static void post(String uString, JsonHttpResponseHandler bHandler) {
        httpclient.post(uString, bHandler);
    }

    public static void post(String uString, RequestParams params,
                            AsyncHttpResponseHandler res) {
        httpclient.post(uString, params, res);
    }

    public static void post(String uString, AsyncHttpResponseHandler res) {
        httpclient.post(uString, res);
    }

    /**
     * Exposes the shared client; any setting changed on it applies to every later request.
     */
    public static AsyncHttpClient getClient() {
        return httpclient;
    }
    /**
     * Posts a raw entity with an explicit content type instead of form parameters.
     */
    public static void post(Context context, String url,
                            HttpEntity entity, String contentType,
                            JsonHttpResponseHandler responseHandler) {
        httpclient.post(context, url, entity, contentType, responseHandler);
    }
}
