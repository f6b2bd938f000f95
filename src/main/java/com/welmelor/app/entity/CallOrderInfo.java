/*
 * All six payment fields are strings, the timestamp included, with getters only, so values pass
 * through to the payment request unchanged.
 */
package com.welmelor.app.entity;

/**
 * 微信支付下单结果（goPay / againPay 的 callOrder），用于组装 PayReq
 */
public class CallOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
