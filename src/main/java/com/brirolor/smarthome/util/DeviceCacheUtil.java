/*
 * Stores the id of the last chosen door lock through SPUtils under one fixed key and reads it
 * back, giving 0 when nothing has been stored yet.
 */
package com.brirolor.smarthome.util;

import com.brirolor.global.util.SPUtils;

/**
 * 描述：缓存设备操作时的一些信息
 */
public class DeviceCacheUtil {

    private static final String LAST_SELECT_DOOR_LOCK = "lastSelectDoorLock";//上次选择的门锁

    /**
     * 获取上次选择过的门锁，没有返回0
     *
     * @return 门锁id
     */
    public static int getLastSelectDoorLock() {
        // The int cast relies on the key being written only as an int, which
        // cacheLastSelectDoorLock does.
        return (int) SPUtils.get().get(LAST_SELECT_DOOR_LOCK, 0);
    }

    /**
     * 缓存上次选择的门锁
     *
     * @param doorLockId  门锁设备id
     */
    public static void cacheLastSelectDoorLock(int doorLockId) {
        SPUtils.get().put(LAST_SELECT_DOOR_LOCK, doorLockId);
    }

}
