/*
 * Reply envelope holding a boolean state, a message and a payload of type T behind plain getters
 * and setters.
 */
package com.brirolor.global.bean.result;

/**
 * {"State": true, "Msg": "", "Data": T}
 */
public class ResultData2<T> {

    private boolean state;
    private String msg;
    private T data;

    /**
     * The getter of the boolean state follows the is prefix.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
