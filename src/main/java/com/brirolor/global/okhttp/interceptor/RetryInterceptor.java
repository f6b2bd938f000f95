package com.brirolor.global.okhttp.interceptor;

import com.brirolor.global.okhttp.utils.OkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Intercepter，实现请求重连功能
 * */
public class RetryInterceptor implements Interceptor {
    public int maxRetry;//最大重试次数

    public RetryInterceptor(int maxRetry){
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;
        OkLogger.d( "retryNum=" + retryNum);
        Response response = chain.proceed(request);
        // Only unsuccessful responses are retried, and only while retryNum is below maxRetry.
        // retryNum is local, so it counts retries for this request only.
        // An IOException from proceed is not retried.
        while (!response.isSuccessful() && retryNum <  maxRetry){
            retryNum ++;
            OkLogger.d( "retryNum=" + retryNum);
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
