/*
 * Stand-in for the UCS cloud-call SDK's UCSFrameType (not served by any registry): how
 * UCSCall.refreshCamera shows the video - inside a frame, or as the original picture.
 */
package com.yzx.api;

public enum UCSFrameType {
    FRAME,
    ORIGINAL
}
