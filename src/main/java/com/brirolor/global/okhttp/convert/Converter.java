/*
 * Turns a successful OkHttp Response into a value of type T.
 */
package com.brirolor.global.okhttp.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertSuccess(Response response) throws Exception;
}
