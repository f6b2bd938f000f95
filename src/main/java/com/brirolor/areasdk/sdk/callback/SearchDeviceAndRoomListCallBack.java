/*
 * Callback delivering two lists at once, devices and rooms, in one onSuccess call; failures go to
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

public interface SearchDeviceAndRoomListCallBack extends BaseCallBack {
    void onSuccess(List<Device> devices, List<Room> rooms);
}
