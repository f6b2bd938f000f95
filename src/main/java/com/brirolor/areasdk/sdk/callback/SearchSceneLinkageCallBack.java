/*
 * Callback delivering search results as a List of SceneLinkage records; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.SceneLinkage;

import java.util.List;

public interface SearchSceneLinkageCallBack extends BaseCallBack {
    void onSuccess(List<SceneLinkage> sceneLinkages);
}
