package com.brirolor.global.entity;

import java.util.List;

/**
 * Reply envelope whose data is a list. resultCode "0" is success.
 */
public class ResultList<T> {
    private String resultCode;
    private String msg;
    private List<T> data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
