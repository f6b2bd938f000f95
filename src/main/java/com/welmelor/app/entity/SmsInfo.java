package com.welmelor.app.entity;

/**
 * 发送短信验证码的返回数据；调用方只看 resultCode 与 msg，不读其中内容
 */
public class SmsInfo {
}
