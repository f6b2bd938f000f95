/*
 * Callback delivering a List of InfraredKey records; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.InfraredKey;

import java.util.List;

public interface SearchInfraredKeyCallBack extends BaseCallBack {
    void onSuccess(List<InfraredKey> keys);
}
