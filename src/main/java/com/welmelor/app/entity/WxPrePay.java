/*
 * Write-only holder with four setters and no getters. total_fee is a string in fen, so a payment
 * of 12.50 is set as "1250".
 */
package com.welmelor.app.entity;

/**
 * 微信预支付参数，以 JSON 随 goPay / againPay 提交（total_fee 以分为单位）
 */
public class WxPrePay {
    private String ip;
    private String total_fee;
    private String trade_type;
    private String app;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
