package com.welmelor.app.entity;

/**
 * 是否已设置 U 币支付密码，check 为 "true" 表示已设置
 */
public class CheckUbPwd {
    private String check;

    public String getCheck() {
        return check;
    }
}
