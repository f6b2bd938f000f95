/*
 * Callback delivering a List of Remote objects; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Remote;

import java.util.List;

public interface SearchInfraredCallBack extends BaseCallBack {
    void onSuccess(List<Remote> remotes);
}
