/*
 * Adds a key-name check to UDP command tasks: the name is encoded with the charset chosen for the
 * device and is accepted only if it is non-empty and within a byte limit. The limit comes from
 * getLengthLimit when a subclass returns non-zero, otherwise from the caller. It is stored in
 * maxKeyNameBytes so that error messages can quote it.
 */
package com.brirolor.areasdk.command.base;

import com.brirolor.areasdk.sdk.callback.BaseCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.EncodingUtil;
import com.brirolor.areasdk.util.StringUtil;

import java.io.UnsupportedEncodingException;

public abstract class KeyNameCommandTask extends UdpCommandTask {
    /*keyName字节默认的最大长度*/
    protected int maxKeyNameBytes = 16;

    protected KeyNameCommandTask(AreaService sdk, String host, int port, long timeout, BaseCallBack callBack) {
        super(sdk, host, port, timeout, callBack);
    }

    /**
     * 检测keyName是否合法，默认为{@link #maxKeyNameBytes}为16
     * @param deviceId 用于确定编码的设备ID
     */
    protected boolean checkKeyName(String deviceId, String keyName) {
        return checkKeyName(deviceId, keyName, maxKeyNameBytes);
    }

    /**
     * 检测keyName是否合法
     * @param deviceId 用于确定编码的设备ID
     * @param maxKeyNameLength keyName的字节数小于等于这个值才返回true
     */
    protected boolean checkKeyName(String deviceId, String keyName, int maxKeyNameLength) {
        boolean isCorrect = false;

        //不同的命令定义的keyName的字节长度不同
        int lengthLimit = getLengthLimit();
        // A non-zero subclass limit beats the argument: if getLengthLimit returns 32 and the
        // argument is 16, names up to 32 bytes pass.
        if (lengthLimit != 0) {
            maxKeyNameBytes = lengthLimit;
        } else {
            maxKeyNameBytes = maxKeyNameLength;
        }

        if (!StringUtil.isEmpty(keyName)) {
            try {
                //检测按键的名称是否合法
                //目前规则:keyName字节长度<=maxKeyNameBytes
                if (keyName.getBytes(EncodingUtil.detectCharset(deviceId)).length <= maxKeyNameBytes) {
                    isCorrect = true;
                }
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset leaves isCorrect false, so the name is rejected.
                e.printStackTrace();
            }
        }
        return isCorrect;
    }

    /**
     * 获取{@link #maxKeyNameBytes}的值，默认返回0，返回0时使用传入的最大长度
     */
    protected int getLengthLimit() {
        return 0;
    }
}
