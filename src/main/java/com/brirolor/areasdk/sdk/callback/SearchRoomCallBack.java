/*
 * Callback delivering a List of Room objects; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

public interface SearchRoomCallBack extends BaseCallBack {
    void onSuccess(List<Room> rooms);
}
