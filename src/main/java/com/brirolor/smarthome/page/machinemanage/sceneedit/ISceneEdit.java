/*
 * Declares a query for whether a custom key search is running, plus the callback type that search
 * reports through.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import com.brirolor.areasdk.sdk.bean.InfraredKey;

import java.util.List;

/**
 * 情景编辑
 */
public interface ISceneEdit {

    boolean isSearchingCustom();

    interface SearchCustomKeyCallBack {
        void onSuccess(List<InfraredKey> keys, List<InfraredKey> irKeys);

        void onFail(int errCode, String msg);
    }
}
