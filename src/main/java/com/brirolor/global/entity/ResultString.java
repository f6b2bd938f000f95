package com.brirolor.global.entity;

/**
 * Reply envelope whose data is a plain string. resultCode "0" is success.
 */
public class ResultString {
    private String resultCode;
    private String msg;
    private String data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
