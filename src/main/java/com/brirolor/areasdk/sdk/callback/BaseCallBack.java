/*
 * Shared failure hook that every callback interface here extends: onFail gets an integer reason
 * and a message.
 */
package com.brirolor.areasdk.sdk.callback;

public interface BaseCallBack {
    void onFail(int reason, String message);
}
