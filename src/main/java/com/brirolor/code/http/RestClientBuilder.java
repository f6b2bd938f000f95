/*
 * Collects the settings of one request through chained setters, each returning the builder, and
 * build() passes them all to RestClient's package-private constructor. By default public
 * parameters are on, there is no loading dialog until loading() is called (cancelable unless told
 * otherwise), and there is no lifecycle check. dir and fileName stay null unless set, and download
 * writes to them.
 */
package com.brirolor.code.http;

import android.content.Context;

import com.brirolor.code.http.callback.IError;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.lifecycle.LifeCycle;

import java.util.LinkedHashMap;

/**
 * RestClient 的参数构建：RestClient.builder().url(..).param(..).callback(..).build().post()
 */
public class RestClientBuilder {

    private String mUrl;
    /**
     * Parameters keep insertion order. Putting the same key twice keeps the last value, in the
     * key's first position.
     */
    private final LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<>();
    private boolean mUsePublicParams = true;
    private RequestCallbacks mCallback;
    private IError mError;
    private Context mLoadingContext;
    private boolean mLoadingCancelable = true;
    private LifeCycle mLifeCycle;
    private String mDir;
    private String mFileName;
    private OnDownLoadProgress mOnDownLoadProgress;

    /**
     * Package-private: instances come only from RestClient.builder().
     */
    RestClientBuilder() {
    }

    /**
     * 以 http 开头时原样请求，否则拼在 AppGlobal 的 API 主机之后
     */
    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder param(String key, Object value) {
        PARAMS.put(key, value);
        return this;
    }

    /**
     * 是否带上 AppGlobal.withPublicRESTFulParams 配置的公共参数，默认带上
     */
    public final RestClientBuilder isUsePublicParams(boolean usePublicParams) {
        this.mUsePublicParams = usePublicParams;
        return this;
    }

    public final RestClientBuilder callback(RequestCallbacks callback) {
        this.mCallback = callback;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    /**
     * 请求期间显示加载框（可取消）
     */
    public final RestClientBuilder loading(Context context) {
        return loading(context, true);
    }

    public final RestClientBuilder loading(Context context, boolean cancelable) {
        this.mLoadingContext = context;
        this.mLoadingCancelable = cancelable;
        return this;
    }

    /**
     * 页面退出（isAlive() 为 false）后，结果不再回调给页面
     */
    public final RestClientBuilder exitPageAutoCancel(LifeCycle lifeCycle) {
        this.mLifeCycle = lifeCycle;
        return this;
    }

    /**
     * 下载文件保存的目录
     */
    public final RestClientBuilder dir(String dir) {
        this.mDir = dir;
        return this;
    }

    /**
     * 下载文件保存的文件名
     */
    public final RestClientBuilder fileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    /**
     * The listener runs on the download thread, not the main thread, so UI updates from it must be
     * posted to the main thread.
     */
    public final RestClientBuilder onDownLoadProgress(OnDownLoadProgress onDownLoadProgress) {
        this.mOnDownLoadProgress = onDownLoadProgress;
        return this;
    }

    /**
     * RestClient copies PARAMS into its own map, so later param calls on this builder don't change
     * a client already built.
     */
    public final RestClient build() {
        return new RestClient(mUrl, PARAMS, mUsePublicParams, mCallback, mError, mLoadingContext,
                mLoadingCancelable, mLifeCycle, mDir, mFileName, mOnDownLoadProgress);
    }

    /**
     * 下载进度，在下载线程回调
     */
    public interface OnDownLoadProgress {
        /**
         * @param fileLength       文件总长度
         * @param downLoadedLength 已下载长度，等于 fileLength 时下载完成
         */
        void onProgressUpdate(long fileLength, int downLoadedLength);
    }
}
