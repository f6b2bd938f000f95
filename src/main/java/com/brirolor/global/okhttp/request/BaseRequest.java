/*
 * Builds one form POST for a URL, merges OkGo's common params with its own into a url-encoded or
 * multipart body, and sends it on the shared OkHttp client. A network failure, a non-2xx code or a
 * parse exception goes through sendError, and a parsed body goes through sendSuccess. Both post
 * their callbacks to the main thread and end with onAfter.
 */
package com.brirolor.global.okhttp.request;

import android.os.Looper;

import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.okhttp.utils.OkLogger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One form POST, built by OkGo.post(url). The common params of OkGo come first, then the
 * request's own. execute sends it asynchronously; every callback runs on the main thread.
 */
public class BaseRequest<T> {
    /**
     * Content type of every file part.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    /**
     * Handed to the OkHttp request as its tag; may stay null.
     */
    private Object tag;
    private final HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest<T> params(HttpParams params) {
        // Fields added later with the same name replace earlier ones.
        this.params.put(params);
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.get();
        // onBefore runs at once when execute is called on the main thread, so it always comes
        // before the reply.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(this);
        } else {
            // Posted before the call is enqueued, so on the same main queue it still precedes the
            // later reply callbacks.
            okGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(BaseRequest.this);
                }
            });
        }

        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(buildBody(okGo.getCommonParams()))
                .build();
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response exists for a network failure, so null is passed.
                sendError(okGo, callback, call, null, e, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The unread body is closed before the error is reported.
                    response.close();
                    sendError(okGo, callback, call, response, new IllegalStateException("HTTP " + response.code()), false);
                    return;
                }
                T data;
                try {
                    // Reading and parsing the body stays on this background thread.
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    // isParseError true makes the main thread call parseError before onError.
                    sendError(okGo, callback, call, response, e, true);
                    return;
                }
                sendSuccess(okGo, callback, call, response, data);
            }
        });
    }

    private RequestBody buildBody(HttpParams commonParams) {
        HttpParams all = new HttpParams();
        all.put(commonParams);
        // Own params go in after the common ones and win on a shared name; with common app=4 and
        // own app=5, app=5 is sent, in the position app first had.
        all.put(params);
        // Any file switches the whole body to multipart, with text fields as plain parts.
        if (all.fileParamsMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : all.urlParamsMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : all.urlParamsMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : all.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            // Each file part carries the file's own name and the octet-stream type.
            builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
        }
        return builder.build();
    }

    private void sendSuccess(OkGo okGo, final AbsCallback<T> callback, final Call call, final Response response, final T data) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // onAfter follows onSuccess with the data and no error.
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private void sendError(OkGo okGo, final AbsCallback<T> callback, final Call call, final Response response, final Exception e, final boolean isParseError) {
        // Logged on the calling thread, before the callbacks are posted.
        OkLogger.d(url + " failed: " + e);
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (isParseError) {
                    callback.parseError(call, e);
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
