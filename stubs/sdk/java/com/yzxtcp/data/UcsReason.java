/*
 * Stand-in for the UCS cloud-call SDK's UcsReason (not served by any registry): a result code of
 * the cloud platform (e.g. 300006 parameter missing, 300225 caller hung up) with its message.
 */
package com.yzxtcp.data;

public class UcsReason {

    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
