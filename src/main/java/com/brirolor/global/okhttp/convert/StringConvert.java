/*
 * Converter that returns the response body as text, shared as one lazily built instance.
 */
package com.brirolor.global.okhttp.convert;

import okhttp3.Response;

public class StringConvert implements Converter<String> {

    /*单例模式（懒汉模式）*/
    private static class ConvertHolder {
        private static StringConvert convert = new StringConvert();
    }

    public static StringConvert create() {
        return ConvertHolder.convert;
    }

    @Override
    public String convertSuccess(Response value) throws Exception {
        // string() reads the whole body into memory, and a body can be read only once.
        return value.body().string();
    }
}
