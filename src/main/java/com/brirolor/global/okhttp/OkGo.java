package com.brirolor.global.okhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.global.okhttp.interceptor.RetryInterceptor;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.okhttp.utils.OkLogger;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP layer: init once from the Application, configure the shared client
 * through get(), and build requests with post(url). Replies are handed to the main thread.
 */
public class OkGo {
    private static Application context;

    private final HttpParams mCommonParams = new HttpParams();
    private int mRetryCount = 0;
    private OkHttpClient mOkHttpClient;

    private OkGo() {
    }

    private static class OkGoHolder {
        private static final OkGo HOLDER = new OkGo();
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkGo get() {
        return OkGoHolder.HOLDER;
    }

    public static <T> BaseRequest<T> post(String url) {
        return new BaseRequest<>(url);
    }

    /**
     * Log output of requests under tag, on or off.
     */
    public OkGo debug(String tag, boolean isLogEnable) {
        OkLogger.debug(tag, isLogEnable);
        return this;
    }

    /**
     * Requests answered with a non-2xx code are sent again, up to retryCount more times.
     */
    public synchronized OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        mOkHttpClient = null;
        return this;
    }

    /**
     * No certificate is given, so HTTPS is checked against the platform's trusted authorities.
     */
    public OkGo setCertificates() {
        return this;
    }

    /**
     * Fields sent with every request (such as app=4), before the request's own.
     */
    public OkGo addCommonParams(HttpParams params) {
        mCommonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    /**
     * Handler of the main thread, where every callback runs.
     */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (mRetryCount > 0) {
                builder.addInterceptor(new RetryInterceptor(mRetryCount));
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }
}
