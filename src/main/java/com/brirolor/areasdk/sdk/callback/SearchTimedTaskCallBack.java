/*
 * Callback delivering a List of TimedTask objects; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.TimedTask;

import java.util.List;

public interface SearchTimedTaskCallBack extends BaseCallBack {
    void onSuccess(List<TimedTask> timedTasks);
}
