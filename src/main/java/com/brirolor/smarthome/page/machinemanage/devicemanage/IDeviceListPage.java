/*
 * Device list page contract: accepts a request to edit a device at a list position.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IDeviceListPage extends ViewBaseInterface {
    void editDevice(Device device, int position);
}
