/*
 * Base callback for OkGo requests: subclasses must supply onSuccess and, through Converter,
 * convertSuccess, while the other hooks do nothing by default. onError shows a short failure Toast
 * and prints the stack trace; onAfter prints the exception only when one is passed.
 */
package com.brirolor.global.okhttp.callback;

import android.widget.Toast;

import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.convert.Converter;
import com.brirolor.global.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {
    public AbsCallback(){

    }

    /** 请求开始 */
    public void onBefore(BaseRequest request) {

    }

    /** 请求成功 */
    public abstract void onSuccess(T data, Call call, Response response);

    /** 请求失败 */
    public void onError(Call call, Response response, Exception e){
        // Override onError to replace this Toast and stack trace with custom handling.
        Toast.makeText(OkGo.getContext(), "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }

    /** 解析错误回调 */
    public void parseError(Call call, Exception e){

    }


    /** 请求完成 */
    public void onAfter(T data, Exception e) {
        if(e!=null){
            e.printStackTrace();
        }
    }

    /** 上传进度回调 */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

    }

    /** 下载进度回调 */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

    }
}
