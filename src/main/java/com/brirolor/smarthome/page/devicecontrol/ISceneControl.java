/*
 * Callback that receives the list position of a chosen scene.
 */
package com.brirolor.smarthome.page.devicecontrol;

public interface ISceneControl {
    void controlScene(int position);
}
