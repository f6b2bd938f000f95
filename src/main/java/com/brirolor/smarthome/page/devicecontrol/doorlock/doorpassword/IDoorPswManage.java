/*
 * Lets the password list adapter pass delete requests, by row position, to its host.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IDoorPswManage extends ViewBaseInterface {

    void deleteDoorPsw(int position);
}
