/*
 * Retrofit string callback for replies shaped as resultCode, msg and data. onResponse parses the
 * body with JsonUtil.toResultData into mClass and calls super.onResponse after routing. A
 * resultCode of "0" calls onSuccess, and a code that Utils.isToLogin accepts calls neither
 * onSuccess nor onFail. Any other code reaches onFail with the server's code and msg. HTTP
 * failures, unparseable bodies and onFailure report "-1".
 */
package com.brirolor.global.resultcallback;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.global.util.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 在使用JSON时，返回如下格式的数据使用此回调
 * 简单来说就是:
 * {
 *     "resultCode": "0",
 *     "msg": "",
 *     "data": T
 * }
 * @param <T>
 */
public abstract class ResultDataCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultDataCallBack";

    private Class<T> mClass;

    public ResultDataCallBack(IRequest request, Class<T> tClass) {
        super(request, null, null);
        mClass = tClass;
    }

    public ResultDataCallBack(Class<T> tClass) {
        super(null, null, null);
        mClass = tClass;
    }


    @Override
    @SuppressLint("LogNotTimber")
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {

            String result = response.body();

            Log.d(TAG, "onResponse: " + result);

            ResultData<T> resultData = JsonUtil.toResultData(result, mClass);

            if (resultData != null) {
                String code = resultData.getResultCode();
                // Only the exact string "0" counts as success; for example, "00" or "1" goes to
                // the next branch.
                if (code.equals("0")) {
                    onSuccess(resultData.getData());
                } else if (!Utils.isToLogin(code)) {
                    LogUtil.e(TAG,"result false");
                    onFail(resultData.getResultCode(), resultData.getMsg());
                }
            } else {
                LogUtil.e(TAG,"result null");
                onFail("-1", "Request Fail");
            }
        } else {
            onFail("-1", response.message());
        }
        super.onResponse(call, response);
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onFailure(Call<String> call, Throwable t) {
        // super.onFailure runs before onFail here, the reverse of the order in onResponse.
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
     *  @param code
     * @param message
     */
    public abstract void onFail(String code, String message);

}
