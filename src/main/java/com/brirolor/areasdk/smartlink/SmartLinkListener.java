package com.brirolor.areasdk.smartlink;

/**
 * Results of one SmartLink run: a device that answered, then completed; or timed out.
 */
public interface SmartLinkListener {
    void onDeviceLinked(LinkedDevice device);

    void onCompleted();

    void onTimeOut();
}
