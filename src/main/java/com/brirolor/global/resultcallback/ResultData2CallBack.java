/*
 * Retrofit string callback for replies shaped as State, Msg and Data. onResponse parses the body
 * with JsonUtil.toResultData2 into mClass, routes it to onSuccess or onFail, and only then hands
 * the call to super.onResponse. Every failure path reports code "-1": a failed HTTP status, a body
 * that does not parse, or State false. onFailure runs super first, then onFail.
 */
package com.brirolor.global.resultcallback;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 在使用JSON时，返回如下格式的数据使用此回调
 * 简单来说就是:
 * {
 *     "State": true,
 *     "Msg": "",
 *     "Data": T
 * }
 * @param <T>
 */
public abstract class ResultData2CallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultData2CallBack";

    private Class<T> mClass;
    /**
     * The IRequest goes to the parent; both constructors pass null for the parent's last two
     * arguments.
     */
    public ResultData2CallBack(IRequest iRequest, Class<T> tClass){
        super(iRequest, null, null);
        mClass = tClass;
    }

    public ResultData2CallBack(Class<T> tClass) {
        super(null, null, null);
        mClass = tClass;
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {

            String result = response.body();

            Log.d(TAG, "onResponse: " + result);

            // Null only when the body cannot be read as a JSON object; Data is converted with
            // mClass, or kept as raw text when mClass is String.
            ResultData2<T> resultData2 = JsonUtil.toResultData2(result, mClass);
            if (resultData2 != null) {
                if (resultData2.isState()) {
                    onSuccess(resultData2.getData());
                } else {
                    LogUtil.e(TAG,"result false");
                    onFail("-1", resultData2.getMsg());
                }
            } else {
                LogUtil.e(TAG,"result null");
                onFail("-1", "Request Fail");
            }
        } else {
            // On an HTTP failure the status message becomes the fail message.
            onFail("-1", response.message());
        }
        super.onResponse(call, response);
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call, t);
        LogUtil.e(TAG,"onFailure");
        onFail("-1", "Request Fail");
    }

    /**
     * 用此方法替换 onSuccess
     *
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败时回调，返回错误码和错误信息
     *
     * @param code
     * @param message
     */
    public abstract void onFail(String code, String message);


}
