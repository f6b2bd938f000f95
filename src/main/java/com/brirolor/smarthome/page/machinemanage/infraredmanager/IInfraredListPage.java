/*
 * Callback through which a list adapter reports the remote a user tapped and its row position.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IInfraredListPage extends ViewBaseInterface {

    void selectRemote(Remote device, int position);

}
