/*
 * Callback through which a scene list row asks its host to open the editor for that scene.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface ISceneManage extends ViewBaseInterface{
    /**
     * 编辑情景模式
     */
    void editScene(Scene scene, int position);
}
