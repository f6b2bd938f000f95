/*
 * Callback delivering a List of Machine records; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;

import java.util.List;

public interface SearchMachineCallBack extends BaseCallBack {
    void onSuccess(List<Machine> machines);
}
