/*
 * Callback for a failed request, given a numeric code and message.
 */
package com.brirolor.code.http.callback;

/**
 * 请求失败
 *
 */
public interface IError {
    void onError(int code, String msg);
}
