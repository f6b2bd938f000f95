/*
 * Runs one HTTP request built by RestClientBuilder. post and get send the merged parameters to the
 * full URL through one Retrofit RestService shared by every instance. PageCallback hands the
 * string reply back on the main thread after closing the loading dialog. download streams the body
 * to DIR/FILE_NAME on a new thread, reports progress on that thread, and sends errors to IError on
 * the main thread. The shared service is rebuilt whenever the configured API host changes.
 */
package com.brirolor.code.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.app.ConfigType;
import com.brirolor.code.http.callback.IError;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.lifecycle.LifeCycle;
import com.brirolor.util.LoadingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求：表单 POST / GET 到 AppGlobal 的 API 主机 + 路径，结果在主线程交给 RequestCallbacks。
 */
public class RestClient {

    /**
     * Retrofit callbacks and download errors are posted through this handler, so RequestCallbacks
     * and IError run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * One OkHttp client serves every request: 10 s to connect and 30 s per read.
     */
    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * The host that sRestService was built for; getRestService compares it to decide whether to
     * rebuild.
     */
    private static String sServiceHost;
    private static RestService sRestService;

    private final String URL;
    private final LinkedHashMap<String, Object> PARAMS;
    private final RequestCallbacks CALLBACK;
    private final IError ERROR;
    private final Context LOADING_CONTEXT;
    private final boolean LOADING_CANCELABLE;
    private final LifeCycle LIFE_CYCLE;
    private final String DIR;
    private final String FILE_NAME;
    private final RestClientBuilder.OnDownLoadProgress ON_DOWNLOAD_PROGRESS;

    RestClient(String url, LinkedHashMap<String, Object> params, boolean usePublicParams,
               RequestCallbacks callback, IError error, Context loadingContext,
               boolean loadingCancelable, LifeCycle lifeCycle, String dir, String fileName,
               RestClientBuilder.OnDownLoadProgress onDownLoadProgress) {
        this.URL = url;
        // Public parameters go in first and the request's own after them, so a key given in both
        // keeps the request's value. For example, public token=a with param("token","b") sends b.
        this.PARAMS = new LinkedHashMap<>();
        if (usePublicParams) {
            Map<String, Object> publicParams = AppGlobal.getConfiguration(ConfigType.PUBLIC_RESTFUL_PARAMS);
            if (publicParams != null) {
                PARAMS.putAll(publicParams);
            }
        }
        PARAMS.putAll(params);
        this.CALLBACK = callback;
        this.ERROR = error;
        this.LOADING_CONTEXT = loadingContext;
        this.LOADING_CANCELABLE = loadingCancelable;
        this.LIFE_CYCLE = lifeCycle;
        this.DIR = dir;
        this.FILE_NAME = fileName;
        this.ON_DOWNLOAD_PROGRESS = onDownLoadProgress;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public final void post() {
        // The loading dialog and onRequestStart come before the call is enqueued, so a callback
        // always sees the start before any result.
        startRequest();
        getRestService().post(getFullUrl(), getParams()).enqueue(new PageCallback());
    }

    public final void get() {
        startRequest();
        getRestService().get(getFullUrl(), getParams()).enqueue(new PageCallback());
    }

    /**
     * 下载到 dir/fileName，进度交给 OnDownLoadProgress，失败交给 IError
     */
    public final void download() {
        // download skips startRequest, so it shows no loading dialog and does not call
        // onRequestStart. Its results also bypass PageCallback and the page-alive check.
        getRestService().download(getFullUrl(), getParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A failing status or a missing body goes to IError. This callback already runs on
                // the main thread through the callback executor.
                if (!response.isSuccessful() || response.body() == null) {
                    onError(response.code(), response.message());
                    return;
                }
                // The file is written on a new thread because this callback runs on the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveFile(response.body());
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onError(-1, t.getMessage());
            }
        });
    }

    /**
     * Runs on the download thread. It copies the body in 4 KB blocks and reports progress after
     * each block when the length is known. When contentLength is -1 (unknown), it reports once at
     * the end with the downloaded count as both values.
     */
    private void saveFile(ResponseBody body) {
        File dir = new File(DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            postError(-1, "mkdirs fail: " + DIR);
            return;
        }
        File file = new File(dir, FILE_NAME);
        long fileLength = body.contentLength();
        int downloaded = 0;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = body.byteStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                downloaded += len;
                // For a 10000-byte body read as 4096, 4096 and 1808 bytes, progress comes as
                // (10000,4096), (10000,8192) and (10000,10000).
                if (ON_DOWNLOAD_PROGRESS != null && fileLength >= 0) {
                    ON_DOWNLOAD_PROGRESS.onProgressUpdate(fileLength, downloaded);
                }
            }
            os.flush();
            // 长度未知时只在下载完成后回调一次
            if (ON_DOWNLOAD_PROGRESS != null && fileLength < 0) {
                ON_DOWNLOAD_PROGRESS.onProgressUpdate(downloaded, downloaded);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The error is posted so that IError runs on the main thread. Any partly written file
            // stays on disk.
            postError(-1, e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            body.close();
        }
    }

    private void postError(final int code, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }

    private void onError(int code, String msg) {
        if (ERROR != null) {
            ERROR.onError(code, msg);
        }
    }

    private void startRequest() {
        if (LOADING_CONTEXT != null) {
            LoadingUtil.showLoadingDialog(LOADING_CONTEXT, LOADING_CANCELABLE);
        }
        if (CALLBACK != null) {
            CALLBACK.onRequestStart();
        }
    }

    private void stopLoading() {
        if (LOADING_CONTEXT != null) {
            LoadingUtil.stopLoadingDialog();
        }
    }

    /**
     * With no LifeCycle set, the page counts as alive and results are delivered.
     */
    private boolean isPageAlive() {
        return LIFE_CYCLE == null || LIFE_CYCLE.isAlive();
    }

    private String getFullUrl() {
        if (URL.startsWith("http://") || URL.startsWith("https://")) {
            return URL;
        }
        String host = AppGlobal.getConfiguration(ConfigType.API_HOST);
        return host + URL;
    }

    private WeakHashMap<String, Object> getParams() {
        return new WeakHashMap<>(PARAMS);
    }

    /**
     * Synchronized, so concurrent requests share one build. The cached service is reused while
     * API_HOST equals sServiceHost.
     */
    private static synchronized RestService getRestService() {
        String host = AppGlobal.getConfiguration(ConfigType.API_HOST);
        if (sRestService == null || !TextUtils.equals(host, sServiceHost)) {
            // Retrofit requires a base URL ending in "/", so one is appended when missing.
            String baseUrl = host.endsWith("/") ? host : host + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OK_HTTP_CLIENT)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // This executor is how PageCallback and the download callback end up
                            // on the UI thread.
                            MAIN_HANDLER.post(command);
                        }
                    })
                    .addConverterFactory(new StringConverterFactory())
                    .build();
            sRestService = retrofit.create(RestService.class);
            sServiceHost = host;
        }
        return sRestService;
    }

    /**
     * 在主线程回调：关闭加载框，页面已退出则丢弃结果，否则交给 RequestCallbacks / IError
     */
    private class PageCallback implements Callback<String> {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            stopLoading();
            // The dialog closes before the alive check, so it goes away even when the page has
            // left and the result is dropped.
            if (!isPageAlive()) {
                return;
            }
            // When RequestCallbacks is set, it gets every reply, successful or not. Without it,
            // only unsuccessful statuses reach IError and successful bodies are dropped.
            if (CALLBACK != null) {
                CALLBACK.onResponse(call, response);
            } else if (!response.isSuccessful()) {
                onError(response.code(), response.message());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            stopLoading();
            if (!isPageAlive()) {
                return;
            }
            if (CALLBACK != null) {
                CALLBACK.onFailure(call, t);
            } else {
                onError(-1, t.getMessage());
            }
        }
    }

    /**
     * 回复体按字符串交给回调（RestService 的返回类型是 Call&lt;String&gt;）
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle types other than
            // String.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
    }
}
