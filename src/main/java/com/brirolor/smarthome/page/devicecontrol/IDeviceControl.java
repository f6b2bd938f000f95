/*
 * Callbacks from device rows to their host, keyed by list position.
 */
package com.brirolor.smarthome.page.devicecontrol;

public interface IDeviceControl {
    void toDetailControl(int position);
    void controlDevice(int position, int status);
}
