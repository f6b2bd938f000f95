package com.brirolor.global.entity;

/**
 * Reply envelope whose data is one object. resultCode "0" is success; idnName is the prefix of
 * image URLs in data.
 */
public class ResultObj<T> {
    private String resultCode;
    private String msg;
    private T data;
    private String idnName;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getIdnName() {
        return idnName;
    }
}
