package com.brirolor.areasdk.sdk.callback;

/**
 * 查询升级状态
 */
public interface UpdateVersionCallBack extends BaseCallBack {

    /**
     * 版本更新成功
     */
    void onSuccess();

    /**
     * 版本更新中
     * @param progress
     * @param total
     */
    void onProgress(long progress, long total);

    /**
     * 版本更新失败
     * @param error
     * @param message
     */
    @Override
    void onFail(int error, String message);
}
