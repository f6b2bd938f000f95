/*
 * Lets the key list adapter ask its host to edit the key at a row position.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IDoorKeyManage extends ViewBaseInterface {
    void editDoorKey(int position);
}
