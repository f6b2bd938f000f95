/*
 * Callback whose onSuccess receives the version as a String; failures use the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface GetVersionCallBack extends BaseCallBack {
    void onSuccess(String version);
}
