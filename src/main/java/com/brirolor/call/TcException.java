package com.brirolor.call;

/**
 * Error of the cloud-call layer, with a code beside the message.
 */
public class TcException extends RuntimeException {
    private final int code;

    public TcException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
