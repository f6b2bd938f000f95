/*
 * Returns the given RegisterInfo unchanged, or a newly constructed one when null is passed, so the
 * result is never null.
 */
package com.welmelor.app.wulian.util;

import android.content.Context;

import cc.wulian.ihome.wan.entity.RegisterInfo;

/**
 * 物联网关登录用的工具
 */
public class WulianUtils {

    /**
     * 登录网关（NetSDK.connect）时随带的客户端注册信息；调用方还没有时新建一份
     */
    public static RegisterInfo getRegisterInfo(Context context, RegisterInfo registerInfo) {
        if (registerInfo == null) {
            registerInfo = new RegisterInfo();
        }
        return registerInfo;
    }
}
