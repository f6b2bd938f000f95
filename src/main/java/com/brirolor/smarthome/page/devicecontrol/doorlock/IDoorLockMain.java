/*
 * Callback through which a lock picker reports the chosen list index.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock;

public interface IDoorLockMain {

    //选择了第n个门锁
    void selectedDoorLock(int position);
}
