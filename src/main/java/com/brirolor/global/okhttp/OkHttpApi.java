/*
 * Static shortcuts for POST requests through OkGo, typed for a JsonObject result. The four
 * overloads differ only in whether a tag and HttpParams are set before execute passes the response
 * to the given callback. Requests are asynchronous, so each method returns immediately.
 */
package com.brirolor.global.okhttp;

import com.google.gson.JsonObject;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;

public class OkHttpApi {

    public static void post(String url, Object tag, HttpParams params, AbsCallback callback) {
        OkGo.<JsonObject>post(url)
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    public static void post(String url, Object tag, AbsCallback callback) {
        OkGo.<JsonObject>post(url)
                .tag(tag)
                .execute(callback);
    }

    public static void post(String url, HttpParams params,AbsCallback callback) {
        OkGo.<JsonObject>post(url)
            .params(params)
            .execute(callback);
    }

    public static void post(String url, AbsCallback callback) {
        OkGo.<JsonObject>post(url)
            .execute(callback);
    }
}
