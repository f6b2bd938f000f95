/*
 * Callback delivering learned keys as boxed Integer values, not InfraredKey objects; failures:
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import java.util.List;

public interface SearchLearnedKeyCallBack extends BaseCallBack {
    void onSuccess(List<Integer> keys);
}
