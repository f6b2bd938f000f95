/*
 * Adapts a Retrofit string callback to three optional listeners, any of which may be null and is
 * then skipped. Statuses in the 2xx range send the body to ISuccess, other statuses send their
 * code and message to IError, and transport failures reach IError with code -1. The caller calls
 * onRequestStart before enqueuing, and both result paths finish with onRequestEnd.
 */
package com.brirolor.code.http.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调基类：把 retrofit 的结果交给 ISuccess / IError，并在开始与结束时通知 IRequest。
 * 子类（resultcallback 包）覆写 onResponse / onFailure 解析数据，再调用 super。
 */
public abstract class RequestCallbacks<T> implements Callback<String> {

    private final IRequest REQUEST;
    private final ISuccess SUCCESS;
    private final IError ERROR;

    public RequestCallbacks(IRequest request, ISuccess success, IError error) {
        this.REQUEST = request;
        this.SUCCESS = success;
        this.ERROR = error;
    }

    /**
     * RestClient 发出请求前调用
     */
    public void onRequestStart() {
        if (REQUEST != null) {
            REQUEST.onRequestStart();
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            if (SUCCESS != null) {
                SUCCESS.onSuccess(response.body());
            }
        } else if (ERROR != null) {
            ERROR.onError(response.code(), response.message());
        }
        // This runs after either branch, so IRequest always sees an end, even when no success or
        // error listener is set.
        onRequestEnd();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (ERROR != null) {
            ERROR.onError(-1, t.getMessage());
        }
        onRequestEnd();
    }

    private void onRequestEnd() {
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
    }
}
