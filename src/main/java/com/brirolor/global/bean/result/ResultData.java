/*
 * Reply envelope with a string result code, a message, a token, an idnName and a payload of type
 * T; its field names match the JSON keys, so a reflective parser such as Gson can fill it.
 */
package com.brirolor.global.bean.result;

/**
 * {"resultCode": "0", "msg": "", "token": "", "idnName": "", "data": T}
 */
public class ResultData<T> {

    private String resultCode;
    private String msg;
    private String token;
    private String idnName;
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
