/*
 * Stand-in for the TUTK IOTC SDK's IMonitor (not served by any registry): a video view that shows
 * one channel of a camera. The camera page finds it in its layout (as a {@link Monitor}) and ties
 * it to its camera while the page is shown.
 */
package com.tutk.IOTC;

public interface IMonitor {

    void attachCamera(Camera camera, int avChannel);

    void deattachCamera();
}
