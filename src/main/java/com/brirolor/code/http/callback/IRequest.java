/*
 * Callback pair marking when a request begins and when it ends.
 */
package com.brirolor.code.http.callback;

/**
 * 请求开始与结束
 *
 */
public interface IRequest {
    void onRequestStart();
    void onRequestEnd();
}
