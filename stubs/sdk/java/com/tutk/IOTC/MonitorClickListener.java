/*
 * Stand-in for the TUTK IOTC SDK's MonitorClickListener (not served by any registry): touches on
 * the video monitor - a tap and a pinch zoom.
 */
package com.tutk.IOTC;

public interface MonitorClickListener {

    void OnClick();

    void zoomSurface(float scale);
}
