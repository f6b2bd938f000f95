/*
 * Callback for editing a machine name: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditMachineNameCallBack extends BaseCallBack {
    void onSuccess();
}
