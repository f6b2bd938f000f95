/*
 * Holds a call or connection reason code and message, copied from the SDK's UcsReason. Setters
 * return this for chaining, and getMsg returns an empty string rather than null.
 */
package com.brirolor.call;

public class UcsReason {
    private int reason;
    private String msg;

    public UcsReason() {
    }

    public UcsReason(com.yzxtcp.data.UcsReason ucsReason) {
        setReason(ucsReason.getReason()).setMsg(ucsReason.getMsg());
    }

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public UcsReason setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public String getMsg() {
        return msg != null && msg.length() > 0 ? msg : "";
    }

    public UcsReason setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
