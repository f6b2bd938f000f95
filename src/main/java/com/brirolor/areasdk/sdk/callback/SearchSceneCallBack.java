/*
 * Callback delivering the scene list plus a separate currentSceneID integer; failures go to
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Scene;

import java.util.List;

public interface SearchSceneCallBack extends BaseCallBack {
    void onSuccess(List<Scene> scenes, int currentSceneID);
}
