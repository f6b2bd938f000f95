/*
 * Builds the JSON text of message-center messages by filling an Unlock entity with a sender type,
 * the sender uid and a message body. Each builder logs the JSON before returning it. The TYPE_
 * constants are the sender-type codes written into each message.
 */
package com.welmelor.app.utils;

import android.util.Log;

import com.welmelor.app.entity.Unlock;

/**
 * 用于消息中心消息的转换
 */
public class PublishMsgUtil {

    /**
     * The TAG is used only for the log lines of the three builders.
     */
    private static final String TAG = PublishMsgUtil.class.getSimpleName();

    public static String UNLOCK_MSG = "tc_20150330_unlock";

    public static int TYPE_UNLOCK_IM = 0;

    public static int TYPE_UNLOCK_JEDIS = 1;

    public static int TYPE_UNLOCK_TRANSLATE = 2;

    public static int TYPE_UPLOAD_LOG = 3;

    public static String getUnlockMsg(String uid) {
        Unlock unlock = new Unlock();
        unlock.setMessageSenderType(TYPE_UNLOCK_JEDIS);
        unlock.setFormuid(uid);
        // The current millis appended to the prefix make each unlock message distinct, e.g. prefix
        // followed by 1700000000000.
        unlock.setMsg(UNLOCK_MSG + System.currentTimeMillis());
        String json = unlock.getJsonString();
        Log.i(TAG, "getUnlockMsg: " + json);
        return json;
    }

    /**
     * The text is passed through unchanged; only the sender type sets it apart from an upload-log
     * message.
     */
    public static String getTranslateMsg(String uid, String msg) {
        Unlock unlock = new Unlock();
        unlock.setMessageSenderType(TYPE_UNLOCK_TRANSLATE);
        unlock.setFormuid(uid);
        unlock.setMsg(msg);
        String json = unlock.getJsonString();
        Log.i(TAG, "getTranslateMsg: " + json);
        return json;
    }

    public static String getUploadLogMsg(String uid, String msg) {
        Unlock unlock = new Unlock();
        unlock.setMessageSenderType(TYPE_UPLOAD_LOG);
        unlock.setFormuid(uid);
        unlock.setMsg(msg);
        String json = unlock.getJsonString();
        Log.i(TAG, "getUploadLogMsg: " + json);
        return json;
    }

}
