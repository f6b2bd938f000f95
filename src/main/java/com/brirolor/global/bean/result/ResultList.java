/*
 * Reply envelope holding a code, a message, a token, an idnName and a list payload of element type
 * T, with setters for every field and getters for code, message and data.
 */
package com.brirolor.global.bean.result;

import java.util.List;

/**
 * {"resultCode": "0", "msg": "", "token": "", "idnName": "", "data": [T, ...]}
 */
public class ResultList<T> {

    private String code;
    private String msg;
    private String token;
    private String idnName;
    private List<T> data;

    /**
     * 即 resultCode
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    /**
     * The list is returned as stored and stays null until set or filled.
     */
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
