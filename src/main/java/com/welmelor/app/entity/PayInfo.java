/*
 * Read-only holder of two fields with getters only; a caller reads just the one for its payment
 * channel, and the other may be null.
 */
package com.welmelor.app.entity;

/**
 * 支付下单结果：支付宝的 sign，或微信的 callOrder
 */
public class PayInfo {
    private String sign;
    private CallOrderInfo callOrder;

    public String getSign() {
        return sign;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }
}
