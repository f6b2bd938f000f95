package com.brirolor.smarthome.page.machinemanage.roommanage;

import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * Host screen for the room list and its dialogs. showTipDialog, which EditRoomDialog calls, is
 * inherited from the base interface.
 */
public interface IRoomManage extends ViewBaseInterface {
    /**
     *  编辑房间
     * @param room 房间
     * @param position 条目位置
     */
    void editRoom(Room room,int position);
}
