/*
 * Callback reporting which machine the user picked, by list position.
 */
package com.brirolor.smarthome.page.main;

public interface ISmartHomeMain {
    /**
     * 选择一个主机
     */
    void selectedMachine(int position);
}
