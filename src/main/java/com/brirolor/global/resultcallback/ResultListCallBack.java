/*
 * Retrofit string callback for list replies shaped as resultCode, msg and a data array.
 * JsonUtil.toResultList parses the body into a List of mClass, which is passed to onSuccess(List).
 * Unlike the single-value callbacks, this one runs super.onResponse first. Code "0" succeeds,
 * codes that Utils.isToLogin accepts are dropped silently, other codes reach onFail with the
 * server's values, and transport or parse failures report "-1".
 */
package com.brirolor.global.resultcallback;

import android.annotation.SuppressLint;
import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.global.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ResultListCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultListCallBack";

    private Class<T> mClass;


    public ResultListCallBack(IRequest request, Class<T> tClass) {
        super(request, null, null);
        mClass = tClass;
    }

    public ResultListCallBack(Class<T> tClass) {
        super(null, null, null);
        mClass = tClass;
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onResponse(Call<String> call, Response<String> response) {
        // Runs before parsing, so the parent sees the response before onSuccess or onFail fires.
        super.onResponse(call, response);
        if (response.isSuccessful()) {

            String result = response.body();

            Log.d(TAG, "onResponse: " + result);

            // If a data element is not a JSON object, the list parse fails, but the partly filled
            // result still comes back non-null, without data set.
            ResultList<T> resultList = JsonUtil.toResultList(result, mClass);

            if (resultList != null) {
                String code = resultList.getCode();
                if (code.equals("0")) {
                    onSuccess(resultList.getData());
                } else if (!Utils.isToLogin(code)) {
                    LogUtil.e(TAG,"result false");
                    onFail(resultList.getCode(), resultList.getMsg());
                }
            } else {
                LogUtil.e(TAG,"result null");
                onFail("-1", "Request Fail");
            }

        } else {
            onFail("-1", response.message());
        }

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
    public abstract void onSuccess(List<T> t);

    /**
     * 请求失败时回调，返回错误码和错误信息
     *
     * @param code
     * @param message
     */
    public abstract void onFail(String code, String message);

}
