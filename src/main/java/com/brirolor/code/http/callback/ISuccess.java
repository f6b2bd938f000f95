/*
 * Callback receiving the response body text of a successful request.
 */
package com.brirolor.code.http.callback;

/**
 * 请求成功
 *
 */
public interface ISuccess {
    void onSuccess(String response);
}
