package com.brirolor.global.okhttp.callback;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.convert.StringConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Callback whose reply is JSON parsed into T. T is read from the type argument of the subclass,
 * so it is used as new JsonCallback&lt;ResultObj&lt;UserInfo&gt;&gt;() { ... }.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String body = StringConvert.create().convertSuccess(response);
        T data = JsonConvert.fromJson(body, type);
        // An empty body parses to null; that is reported through onError, not onSuccess.
        if (data == null) {
            throw new IllegalStateException("empty reply");
        }
        return data;
    }
}
